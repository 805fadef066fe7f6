package com.sdk.getidlib.app.common.receivers

import com.sdk.getidlib.model.entity.events.GetIDApplication
import com.sdk.getidlib.model.entity.events.GetIDError

/**
 * What the host hears of the verification flow.
 */
interface BroadcastReceiverListener {
    /**
     * Called on the main thread. After cancel, fail or complete, the manager's receiver is gone.
     */
    fun verificationFlowStart()
    fun verificationFlowCancel()
    fun verificationFlowFail(error: GetIDError)
    fun verificationFlowComplete(application: GetIDApplication)
}
