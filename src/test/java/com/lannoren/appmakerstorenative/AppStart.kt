/*
 * Launches MainActivity under Robolectric and waits while the progress view is visible, up to 15
 * seconds. It then lays the window out at 480 by 800 and prints the title and every visible,
 * non-empty text. Finally it draws the same window into a bitmap and reports how many gadgets the
 * list holds.
 */
package com.lannoren.appmakerstorenative

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app from its launcher under Robolectric (not a test: it asserts nothing and stays out
 * of the test run), prints the texts the screen shows and saves target/app-start.png. The README
 * runs it against the storefront stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = activity.findViewById<ListView>(android.R.id.list)
        val end = System.currentTimeMillis() + 15_000
        // Idling the main looper delivers replies that other threads posted, and the sleep gives
        // those threads time to run. The deadline stops a load that never ends, and the run goes
        // on with whatever is showing.
        while (activity.findViewById<View>(android.R.id.progress).visibility == View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        val root = activity.window.decorView
        // Measuring and laying out the decor view at a fixed size gives the views the sizes that
        // the drawing below uses.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 480, 800)
        println("Screen: " + activity.title)
        printTexts(root)
        val bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, and the target folder must already exist.
        File("target/app-start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // list.count is the adapter's item count at this moment, after the wait.
        println("Gadgets listed: " + list.count + "; screenshot: target/app-start.png")
    }

    private fun printTexts(view: View) {
        // Walks the tree depth first. Buttons and edit fields are printed too, since they extend
        // TextView.
        if (view is TextView && view.isShown && view.text.isNotEmpty()) println("  " + view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
