/*
 * Carries the flow's lifecycle events over the app-local broadcast bus. send posts an intent with
 * an action and an optional parcelable extra. Each manager instance registers one receiver when it
 * is built, and that receiver turns the four actions into listener calls. A start event leaves the
 * receiver registered, and any other event unregisters it, so one instance follows one flow.
 */
package com.sdk.getidlib.app.common.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Parcelable
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.sdk.getidlib.model.entity.events.GetIDApplication
import com.sdk.getidlib.model.entity.events.GetIDError

/**
 * Registers a receiver for the flow's events and hands each to the listener; the receiver goes
 * away with the cancel, fail or complete event that ends the flow.
 */
class BroadcastReceiverManager(context: Context, private val listener: BroadcastReceiverListener) {

    /**
     * Built from the application context, so the manager holds no activity.
     */
    private val broadcastManager = LocalBroadcastManager.getInstance(context.applicationContext)

    private val receiver = object : BroadcastReceiver() {
        @Suppress("DEPRECATION")
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                START -> listener.verificationFlowStart()
                CANCEL -> listener.verificationFlowCancel()
                // The FAIL and COMPLETE senders must pass a GetIDError or a GetIDApplication to
                // send; with the default null extra, the !! throws here.
                FAIL -> listener.verificationFlowFail(intent.getParcelableExtra(EXTRA)!!)
                COMPLETE -> listener.verificationFlowComplete(intent.getParcelableExtra<GetIDApplication>(EXTRA)!!)
            }
            // Unregistering happens after the listener call, so the final event is still
            // delivered.
            if (intent.action != START) broadcastManager.unregisterReceiver(this)
        }
    }

    init {
        broadcastManager.registerReceiver(receiver, IntentFilter().apply {
            listOf(START, CANCEL, FAIL, COMPLETE).forEach { addAction(it) }
        })
    }

    companion object {
        const val START = "com.sdk.getidlib.FLOW_START"
        const val CANCEL = "com.sdk.getidlib.FLOW_CANCEL"
        const val FAIL = "com.sdk.getidlib.FLOW_FAIL"
        const val COMPLETE = "com.sdk.getidlib.FLOW_COMPLETE"
        const val EXTRA = "event"

        fun send(context: Context, action: String, extra: Parcelable? = null) {
            // The application context gives the same LocalBroadcastManager instance the receiver
            // registered on.
            LocalBroadcastManager.getInstance(context.applicationContext)
                .sendBroadcast(Intent(action).putExtra(EXTRA, extra))
        }
    }
}
