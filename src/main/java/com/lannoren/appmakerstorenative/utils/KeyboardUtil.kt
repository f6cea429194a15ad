/*
 * Hides the soft keyboard for the window a view is attached to. A null view is ignored, and Java
 * can call it as a static method.
 */
package com.lannoren.appmakerstorenative.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtil {
    @JvmStatic
    fun hide(view: View?) {
        view ?: return
        val manager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
