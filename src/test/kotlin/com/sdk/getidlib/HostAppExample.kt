package com.sdk.getidlib

import android.view.View
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The README's example: a host app's part, run under Robolectric against the backend stand-in.
 * It starts a flow and prints the texts that its first screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class HostAppExample : FlowTestBase() {

    @Test
    fun printFirstScreen() {
        val activity = startFlow()
        // "start" from the listener means the flow is up, so the first screen can be read.
        waitUntil("first screen") { "start" in heard }
        println("Title: ${activity.title}")
        printTexts(activity.window.decorView)
    }

    private fun printTexts(view: View) {
        // Prints only visible, non-blank texts, walking child views depth first.
        if (view is TextView && view.isShown && view.text.isNotBlank()) println("${view.javaClass.simpleName}: ${view.text}")
        if (view is android.view.ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
