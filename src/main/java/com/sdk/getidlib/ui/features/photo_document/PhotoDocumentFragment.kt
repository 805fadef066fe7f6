/*
 * Shows one side of a document through a CameraView and hands each taken picture to the presenter
 * as a Bitmap. When the presenter asks, it swaps between the shutter button and the preview with
 * its retake and use-photo buttons. All setup happens in onActivityCreated: the camera is bound to
 * the view's lifecycle and every click listener is set before the presenter receives the view and
 * onStart runs, so anything the presenter shows from onStart finds its views already wired.
 * FrontPhotoDocumentFragment and BackPhotoDocumentFragment differ only in which presenter they
 * build from the repositories under GetIDSDK.di.
 */
package com.sdk.getidlib.ui.features.photo_document

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.PictureResult
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.utils.gone
import com.sdk.getidlib.app.utils.show
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.presentation.features.photo_document.BackPhotoDocumentPresenter
import com.sdk.getidlib.presentation.features.photo_document.BasePhotoDocumentContract
import com.sdk.getidlib.presentation.features.photo_document.FrontPhotoDocumentPresenter
import com.sdk.getidlib.ui.global.BaseFragment

/**
 * A document side's photo screen: the camera, then the preview with retake and use photo.
 */
abstract class PhotoDocumentFragment : BaseFragment<BasePhotoDocumentContract.Presenter>(),
    BasePhotoDocumentContract.View {

    override val layoutRes = R.layout.fragment_photo_document

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val camera = requireView().findViewById<CameraView>(R.id.camera).apply {
            // Binding to viewLifecycleOwner makes CameraView open and close the camera with the
            // fragment's view rather than with the fragment, which can outlive its view on the
            // back stack.
            setLifecycleOwner(viewLifecycleOwner)
            addCameraListener(object : CameraListener() {
                override fun onPictureTaken(result: PictureResult) {
                    // toBitmap decodes off the calling thread and gives null when decoding fails;
                    // a null image is dropped, so the presenter only ever sees a decoded Bitmap
                    // and nothing else changes on screen.
                    result.toBitmap { image -> image?.let { presenter.onImageCaptured(it, requireContext()) } }
                }
            })
        }
        // takePicture returns nothing; its result arrives later through the onPictureTaken
        // listener above.
        view(R.id.tvTakePhoto).setOnClickListener { camera.takePicture() }
        view(R.id.tvRetake).setOnClickListener { presenter.onRetakeClicked() }
        view(R.id.tvUsePhoto).setOnClickListener { presenter.onUsePhotoClicked() }
        // setView must come before onStart, because the presenter calls back into the view while
        // starting.
        presenter.setView(this)
        presenter.onStart()
    }

    /**
     * Looks the id up afresh in the current view on every call, with no caching; requireView
     * throws if the view has already been destroyed.
     */
    private fun view(id: Int) = requireView().findViewById<AppCompatTextView>(id)

    override fun showPreview(image: Bitmap) {
        requireView().findViewById<AppCompatImageView>(R.id.ivPreview).setImageBitmap(image)
    }

    /**
     * true shows the preview image, retake and use-photo and removes the shutter button from
     * layout; false does the reverse, so only one of the two button sets is on screen at a time.
     */
    override fun changePreviewVisibility(isVisible: Boolean) {
        listOf(requireView().findViewById<View>(R.id.ivPreview), view(R.id.tvRetake), view(R.id.tvUsePhoto))
            .forEach { if (isVisible) it.show() else it.gone() }
        view(R.id.tvTakePhoto).apply { if (isVisible) gone() else show() }
    }

    /**
     * Called from BaseFragment.onViewCreated, which runs before onActivityCreated wires the clicks
     * above.
     */
    override fun setTranslation() {
        view(R.id.tvTakePhoto).text = Localization.dictionary.global_shared_makePhoto
        view(R.id.tvRetake).text = Localization.dictionary.global_shared_retake
        view(R.id.tvUsePhoto).text = Localization.dictionary.global_shared_usePhoto
    }
}

class FrontPhotoDocumentFragment : PhotoDocumentFragment() {
    /**
     * The presenter is built on first access, which is in onActivityCreated; GetIDSDK.di must be
     * set by then, or the !! throws NullPointerException.
     */
    override val presenter: BasePhotoDocumentContract.Presenter by lazy {
        GetIDSDK.di!!.run { FrontPhotoDocumentPresenter(photoRepository, documentTypeRepository, formRepository) }
    }
}

class BackPhotoDocumentFragment : PhotoDocumentFragment() {
    override val presenter: BasePhotoDocumentContract.Presenter by lazy {
        // Same repositories as the front screen, passed to the back-side presenter instead.
        GetIDSDK.di!!.run { BackPhotoDocumentPresenter(photoRepository, documentTypeRepository, formRepository) }
    }
}
