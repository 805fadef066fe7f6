/*
 * Gives each screen fragment a shared frame. onCreateView inflates the subclass's layoutRes,
 * onViewCreated calls setTranslation, and the BaseContract.View calls coming from the presenter
 * become toasts, dialogs, the activity title, or calls on the hosting GetIdActivity for loading,
 * navigation and ending the flow. It also owns the gallery picker: openImageLibrary launches a
 * content picker whose result is copied into app storage and passed to presenter.onImagePicked.
 * Subclasses supply layoutRes, presenter and setTranslation, and the fragment must live in a
 * GetIdActivity, because flowActivity casts the host to that type.
 */
package com.sdk.getidlib.ui.global

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.presentation.global.BaseContract
import com.sdk.getidlib.ui.activity.GetIdActivity
import java.io.File

/**
 * Base of every screen: inflates layoutRes, puts in the translations, and passes navigation and the
 * flow's end on to GetIdActivity.
 */
abstract class BaseFragment<P : BaseContract.Presenter<*>> : Fragment(), BaseContract.View {

    abstract val layoutRes: Int

    /**
     * Each subclass supplies its own presenter; nothing here creates it.
     */
    abstract val presenter: P

    abstract fun setTranslation()

    /**
     * Registered in a property initializer because the Activity Result API requires registration
     * before the fragment is created, not at click time; a cancelled pick delivers a null uri and
     * is ignored on the next line.
     */
    private val pickImage = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri ?: return@registerForActivityResult
        // Every pick is written to the same fixed file name in filesDir, so each new pick
        // overwrites the previous copy.
        val file = File(requireContext().filesDir, "document_image_front")
        // If openInputStream gives null, the !! throws; use closes both streams even when copying
        // fails partway.
        requireContext().contentResolver.openInputStream(uri)!!.use { input ->
            file.outputStream().use { input.copyTo(it) }
        }
        // The presenter only receives the file after the copy has finished and both streams are
        // closed.
        presenter.onImagePicked(file)
    }

    /**
     * Builds the presenter that the DI holds for the contract P.
     */
    protected inline fun <reified T> presenter(): T = GetIDSDK.di!!.presenter(T::class.java)

    /**
     * Returns a Lazy that runs presenter<T>() on first access, so GetIDSDK.di is read then rather
     * than when the fragment is constructed.
     */
    protected inline fun <reified T> presenterInitializer() = lazy { presenter<T>() }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutRes, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs every time a view is created, including on return from the back stack, so the texts
        // are taken from the current Localization.dictionary each time.
        setTranslation()
    }

    /**
     * This is a getter, not a stored value, so it reads the current activity on every use; it
     * throws if the fragment is detached or the host is not a GetIdActivity.
     */
    private val flowActivity get() = requireActivity() as GetIdActivity

    override fun changeTitleToolbar(title: String) {
        requireActivity().title = title
    }

    override fun showLoading() = flowActivity.showLoading(true)

    override fun hideLoading() = flowActivity.showLoading(false)

    override fun showError(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
    }

    /**
     * Because the dialog is not cancellable, back press and outside taps do not dismiss it; the
     * only way out is the positive button, which runs onClick when one is given.
     */
    override fun showErrorDialog(title: String, message: String, onClick: (() -> Unit)?) {
        AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(Localization.dictionary.global_shared_okGotIt) { _, _ -> onClick?.invoke() }
            .show()
    }

    override fun navigateTo(screen: Screens) = flowActivity.navigateTo(screen)

    override fun navigateToNextFlowScreen(flowScreen: String?) = flowActivity.navigateToNextFlowScreen(flowScreen)

    override fun finishFlow(action: String, extra: Parcelable?) = flowActivity.finishFlow(action, extra)

    /**
     * Accepts any image MIME type; the result is handled by pickImage above.
     */
    override fun openImageLibrary() = pickImage.launch("image/*")
}
