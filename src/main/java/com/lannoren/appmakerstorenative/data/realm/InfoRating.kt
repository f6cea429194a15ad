/*
 * Declares InfoRating as a class with no fields or methods.
 */
package com.lannoren.appmakerstorenative.data.realm

class InfoRating
