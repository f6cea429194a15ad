/*
 * Declares FormResult as a class with no fields or methods.
 */
package com.lannoren.appmakerstorenative.data.entity.program

class FormResult
