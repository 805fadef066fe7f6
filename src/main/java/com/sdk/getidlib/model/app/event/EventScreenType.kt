/*
 * String names for the screens of the verification flow, used when comparing event screen types.
 * Most use hyphens, but video_recording uses an underscore.
 */
package com.sdk.getidlib.model.app.event

object EventScreenType {
    const val CONSENT = "consent"
    const val FORM = "form"
    const val DOCUMENT_TYPE = "document-type"
    const val PICK_DOCUMENT_IMAGE = "pick-document-image"
    const val FRONT = "front"
    const val BACK = "back"
    const val SINGLE = "single"
    const val SELFIE = "selfie"
    const val GUIDELINE = "guideline"
    const val VIDEO_RECORDING = "video_recording"
    const val LIVENESS = "liveness"
    const val LOADING = "loading"
    const val THANK_YOU = "thank-you"
}
