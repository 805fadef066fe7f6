package com.sdk.getidlib.presentation.features.guidelines

import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.presentation.global.BasePresenter
import com.sdk.getidlib.utils.ColorUtils

/**
 * A guideline screen: its title, the report that it opened, and the SVG in the design's colours.
 */
abstract class BaseGuidelinePresenter(
    protected val documentTypeRepository: DocumentTypeRepository
) : BasePresenter<BaseGuidelineContract.View>(), BaseGuidelineContract.Presenter {

    /**
     * Set as the toolbar title on start; each guideline screen gives its own.
     */
    abstract var titleScreen: String

    override fun onStart() {
        view.changeTitleToolbar(titleScreen)
        eventsRepository.sendStatusOpenedScreen(eventScreenName!!) { showDialogEaAlreadyExists() }
    }

    /**
     * The assets draw in two placeholder colours: PRIMARY_PLACEHOLDER becomes the primary button
     * colour and ACCENT_PLACEHOLDER the accent colour.
     */
    override fun updateDesignColor(svg: String) = svg
        .replace(PRIMARY_PLACEHOLDER, ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor))
        .replace(ACCENT_PLACEHOLDER, ColorUtils.getHex(ThemeInstance.theme.accentColor))

    /**
     * Matched as exact text in the SVG, so an asset that writes the colour another way, such as
     * "#111", keeps its colour.
     */
    companion object {
        const val PRIMARY_PLACEHOLDER = "#111111"
        const val ACCENT_PLACEHOLDER = "#222222"
    }
}
