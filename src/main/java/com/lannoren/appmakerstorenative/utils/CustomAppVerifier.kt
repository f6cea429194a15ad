package com.lannoren.appmakerstorenative.utils

/**
 * Which optional features this app build offers. Phone confirmation (isWeGou) is on in this app.
 */
object CustomAppVerifier {
    private const val WE_GOU = true

    fun isWeGou(): Boolean = WE_GOU
}
