/*
 * Prints the screen the app settles on after launch, with every visible text on it, using the hint
 * for any empty field.
 */
package com.fensaria.erkemember

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app: `mvn -B test -Dtest=AppStart`. The default test run leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        val host = AppHost()
        host.backend.start()
        // The finally block frees the backend's port even when launching or settling throws.
        try {
            host.launch()
            // With no condition, settle stops only after 100 quiet steps, which is ten seconds of
            // device time.
            val activity = host.settle()
            println("Screen: ${activity.javaClass.simpleName}")
            texts(activity.window.decorView).forEach { println("  $it") }
        } finally {
            host.backend.stop()
        }
    }

    /**
     * Walks the views depth-first. A view that isn't VISIBLE hides its whole subtree.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.ifEmpty { view.hint ?: "" }.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
