package com.sdk.getidlib.config

import android.os.Parcelable
import com.sdk.getidlib.model.app.document.CountryDocumentConfig
import com.sdk.getidlib.model.app.form.FormConfig
import com.sdk.getidlib.model.app.selfie.SelfieConfig
import com.sdk.getidlib.model.app.thank_you.ThankYouConfig
import com.sdk.getidlib.model.app.video_recording.VideoRecordingConfig
import kotlinx.android.parcel.Parcelize

/**
 * Parcelable so the whole preset can travel in an Intent or Bundle; every field type, including
 * the nested configs and design, must itself be parcelable. Nullable fields default to empty or
 * fresh instances, so only explicit null or design leaves a gap. verificationTypes is an
 * ArrayList, mutable and shared through the copy.
 */
@Parcelize
data class ConfigurationPreset(

    //list of screens for view
    var flowItems: List<FlowScreens>? = emptyList(),

    //form configuration
    var formConfig: FormConfig? = FormConfig(),

    //selfie configuration
    var selfieConfig: SelfieConfig? = SelfieConfig(),

    //video recording configuration
    var videoRecordingConfig: VideoRecordingConfig? = VideoRecordingConfig(),

    //thank you screen configurations
    var thankYouConfig: ThankYouConfig? = ThankYouConfig(),

    //country document configuration
    var countryDocumentConfig: CountryDocumentConfig? = CountryDocumentConfig(),

    //default list of verification
    var verificationTypes: ArrayList<VerificationTypesEnum> = arrayListOf(
        VerificationTypesEnum.FACE_MATCHING,
        VerificationTypesEnum.DATA_EXTRACTION
    ),

    //extensions
    var extensions: Map<String, String>? = emptyMap(),

    //design configuration
    var design: DesignColorSchema? = null

) : Parcelable
