package com.lannoren.appmakerstorenative.utils

import android.content.Context
import android.content.Intent

open class LauncherUtils {
    /**
     * The intent that opens the app from its launcher.
     */
    fun getLaunchIntent(context: Context): Intent? =
        context.packageManager.getLaunchIntentForPackage(context.packageName)
}
