/*
 * Shows a long toast with an error, taken from a string resource or given as text; a null activity
 * shows nothing.
 */
package com.lannoren.appmakerstorenative.utils

import android.app.Activity
import android.widget.Toast

object Toaster {
    @JvmStatic
    fun showError(activity: Activity?, resId: Int) {
        activity?.let { showError(it, it.getString(resId)) }
    }

    @JvmStatic
    fun showError(activity: Activity?, message: String?) {
        activity?.let { Toast.makeText(it, message, Toast.LENGTH_LONG).show() }
    }
}
