/*
 * Maps each screen of the verification flow to a string key and a factory that builds its
 * fragment. The companion's all list holds the eleven screen objects in their declaration order.
 * Presenters use the keys as their flowScreen value, as ChoosingDocumentTypePresenter does with
 * DocumentType.
 */
package com.sdk.getidlib.app.common.objects

import androidx.fragment.app.Fragment
import com.sdk.getidlib.ui.features.document_type.ChoosingDocumentTypeFragment
import com.sdk.getidlib.ui.features.document_type.PickDocumentImageFragment
import com.sdk.getidlib.ui.features.guideline.BackGuidelineFragment
import com.sdk.getidlib.ui.features.guideline.FrontGuidelineFragment
import com.sdk.getidlib.ui.features.guideline.PassportGuidelineFragment
import com.sdk.getidlib.ui.features.guideline.SelfieGuidelineFragment
import com.sdk.getidlib.ui.features.liveness.LivenessFragment
import com.sdk.getidlib.ui.features.loading.LoadingFragment
import com.sdk.getidlib.ui.features.photo_document.BackPhotoDocumentFragment
import com.sdk.getidlib.ui.features.photo_document.FrontPhotoDocumentFragment
import com.sdk.getidlib.ui.features.thank_you.ThankYouFragment

/**
 * Every screen of the flow, by its key, with the fragment that shows it.
 */
sealed class Screens(val screenKey: String, val fragment: () -> Fragment) {
    /**
     * The fragment value is a lambda, so each call builds a new fragment instance instead of
     * reusing one.
     */
    object DocumentType : Screens("document-type", { ChoosingDocumentTypeFragment() })
    object PickDocumentImage : Screens("pick-document-image", { PickDocumentImageFragment() })
    object FrontGuideline : Screens("front-guideline", { FrontGuidelineFragment() })
    /**
     * DocumentImagePresenter opens this guideline instead of FrontGuideline when the chosen
     * document is one-sided.
     */
    object PassportGuideline : Screens("passport-guideline", { PassportGuidelineFragment() })
    /**
     * Reached straight from the document choice when the document flow shows no guide, and after
     * an image is picked from the library.
     */
    object FrontPhotoDocument : Screens("front-photo-document", { FrontPhotoDocumentFragment() })
    object BackGuideline : Screens("back-guideline", { BackGuidelineFragment() })
    object BackPhotoDocument : Screens("back-photo-document", { BackPhotoDocumentFragment() })
    object SelfieGuideline : Screens("selfie-guideline", { SelfieGuidelineFragment() })
    object Liveness : Screens("liveness", { LivenessFragment() })
    object Loading : Screens("loading", { LoadingFragment() })
    object ThankYou : Screens("thank-you", { ThankYouFragment() })

    companion object {
        // The list is built on first read rather than while the class initializes, so each nested
        // object is already initialized when it is put into it.
        val all by lazy {
            listOf(
                DocumentType, PickDocumentImage, FrontGuideline, PassportGuideline, FrontPhotoDocument,
                BackGuideline, BackPhotoDocument, SelfieGuideline, Liveness, Loading, ThankYou
            )
        }
    }
}
