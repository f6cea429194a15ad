/*
 * Declares SocialModel as a class with no fields or methods.
 */
package com.lannoren.appmakerstorenative.data.entity.login

class SocialModel
