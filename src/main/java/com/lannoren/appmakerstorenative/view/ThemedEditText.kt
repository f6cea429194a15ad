package com.lannoren.appmakerstorenative.view

import android.content.Context
import android.util.AttributeSet
import com.rengwuxian.materialedittext.MaterialEditText

/**
 * The app's text field: a MaterialEditText.
 */
class ThemedEditText(context: Context, attrs: AttributeSet?) : MaterialEditText(context, attrs)
