/*
 * Bottom sheet that offers the same camera or gallery choice and reports a tap through two
 * callbacks that the caller assigns. It inflates dialog_pick_image, sets the localized labels, and
 * forwards each tap to its callback.
 */
package com.sdk.getidlib.ui.features.document_type

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.Localization

class PickImageDialogFragment : BottomSheetDialogFragment() {

    /**
     * The caller must assign these after construction. They are not kept in saved state, so after
     * the system recreates the sheet they are unset again until reassigned.
     */
    lateinit var pickImageFromCameraClicked: (() -> Unit)
    lateinit var pickImageFromLibraryClicked: (() -> Unit)


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_pick_image, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        requireView().findViewById<TextView>(R.id.document_image_camera).text = Localization.dictionary.global_shared_makePhoto
        requireView().findViewById<TextView>(R.id.document_image_library).text = Localization.dictionary.document_sourceChoice_galleryOption_mobile
        // Each isInitialized check turns a tap into a no-op while its callback is unset. The sheet
        // never dismisses itself here.
        requireView().findViewById<TextView>(R.id.document_image_camera).setOnClickListener {
            if (this::pickImageFromCameraClicked.isInitialized) {
                pickImageFromCameraClicked()
            }
        }
        requireView().findViewById<TextView>(R.id.document_image_library).setOnClickListener {
            if (this::pickImageFromLibraryClicked.isInitialized) {
                pickImageFromLibraryClicked()
            }
        }
    }

}
