/*
 * Shows a guideline screen for one capture step: a list of localized rules, an SVG illustration in
 * a WebView and a themed "OK, got it" control. Subclasses supply the asset name, the rules and the
 * presenter. onActivityCreated first wires the views, then attaches this view to the presenter and
 * starts it, and then applies theme colors to the button. The SVG text passes through the
 * presenter's updateDesignColor before it is displayed, and both the arrow image and the label
 * call clickAgree.
 */
package com.sdk.getidlib.ui.features.guideline

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.presentation.features.guidelines.BaseGuidelineContract
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.utils.ColorUtils
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

abstract class BaseGuidelineFragment:
    BaseFragment<BaseGuidelineContract.Presenter>(),
    BaseGuidelineContract.View {

    override val layoutRes: Int = R.layout.fragment_selfie_guideline

    abstract val svg: String

    abstract val rules: List<String>

    abstract fun clickAgree()

    /**
     * This runs once the fragment's view exists, so the requireView lookups succeed. Because
     * loadSvg inside setViews touches the lazy presenter, updateDesignColor runs before setView
     * and onStart.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setViews()
        presenter.setView(this)
        presenter.onStart()
        setDesign()
    }

    private fun setDesign() {
        // Theme colors are stored as strings and converted by ColorUtils.parse, so both the icon
        // tint and the label color follow the primary button theme.
        requireView().findViewById<AppCompatImageView>(R.id.ivGuidelineNext).drawable.setTint(ColorUtils.parse(ThemeInstance.theme.primaryButtonBackgroundColor))
        requireView().findViewById<AppCompatTextView>(R.id.tvGuidelineNext).setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryButtonTextColor))
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setViews() {
        requireView().findViewById<RecyclerView>(R.id.rulesList).also {
            it.layoutManager = LinearLayoutManager(requireContext())
            // The rules getter is read only once, here, so the list shows the
            // Localization.dictionary values present at view setup.
            it.adapter = GuidelineRulesAdapter(rules, requireActivity())
        }
        requireView().findViewById<WebView>(R.id.webView).apply {
            settings.javaScriptEnabled = true
            addJavascriptInterface(WebAppInterface(), "Android")
            // The data argument is the SVG markup itself, with a null base URL and MIME type
            // image/svg+xml.
            loadDataWithBaseURL(null, loadSvg(), "image/svg+xml", "utf-8", null)
            // A transparent background lets the screen behind show around the illustration.
            setBackgroundColor(Color.TRANSPARENT)
        }

        requireView().findViewById<AppCompatImageView>(R.id.ivGuidelineNext).setOnClickListener {
            clickAgree()
        }
        requireView().findViewById<AppCompatTextView>(R.id.tvGuidelineNext).setOnClickListener{
            clickAgree()
        }
        requireView().findViewById<AppCompatTextView>(R.id.tvGuidelineNext).text = Localization.dictionary.global_shared_okGotIt
    }

    class WebAppInterface {

        @JavascriptInterface
        fun showToast() {

        }

    }

    /**
     * Reads the asset named by svg line by line and adds a newline after each line, because
     * readLine strips it. It returns whatever the presenter's updateDesignColor produces from that
     * text. An IOException, such as a missing asset, is printed and yields null.
     */
    private fun loadSvg(): String? {
        return try {
            val buf = StringBuffer()
            val inputStream = requireActivity().assets.open(svg)
            val input = BufferedReader(InputStreamReader(inputStream))
            var str: String?
            while (input.readLine().also { str = it } != null) {
                buf.append(str)
                buf.append('\n')
            }
            input.close()
            presenter.updateDesignColor(buf.toString())
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }
}
