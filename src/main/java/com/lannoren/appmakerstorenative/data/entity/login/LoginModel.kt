/*
 * Carries the email and password that LoginActivity sends when signing in.
 */
package com.lannoren.appmakerstorenative.data.entity.login

class LoginModel(val email: String, val password: String)
