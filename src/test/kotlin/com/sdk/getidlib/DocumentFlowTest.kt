/*
 * Drives the document part of the flow end to end under Robolectric against BackendStub: choosing
 * country and document type, the image-source dialog, the guideline screens, capture or gallery
 * pick, retake, upload, and what the backend receives. Helpers reach the UI by id, and use
 * reflection where the camera or spinner keep their state private. shoot builds a JPEG
 * PictureResult and passes it to the CameraView's own listeners, and popup pulls out the
 * EditSpinner's ListPopupWindow. Every wait goes through waitUntil, which idles the main looper
 * between checks, so the asserts that follow a wait see the screen the flow has reached.
 */
package com.sdk.getidlib

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.ListPopupWindow
import androidx.recyclerview.widget.RecyclerView
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.controls.PictureFormat
import com.reginald.editspinner.EditSpinner
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.ui.activity.GetIdActivity
import com.sdk.getidlib.ui.features.document_type.*
import com.sdk.getidlib.ui.features.guideline.*
import com.sdk.getidlib.ui.features.liveness.LivenessFragment
import com.sdk.getidlib.ui.features.loading.LoadingFragment
import com.sdk.getidlib.ui.features.photo_document.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO
import kotlin.random.Random

/**
 * Native graphics mode makes view drawing real, so pixel() can read the colour that
 * acceptDrawnBlue checks.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DocumentFlowTest : FlowTestBase() {
    /**
     * Set by start or startFlow at the top of each test; reading it first throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var a: GetIdActivity
    /**
     * A getter, so it reads GetIDSDK.di anew on every access and follows the flow that is
     * currently running.
     */
    private val photos get() = GetIDSDK.di!!.photoRepository
    /**
     * Returns the fragment currently in R.id.container, meaning the screen being shown; it is null
     * before the first screen is added.
     */
    private fun frag() = a.supportFragmentManager.findFragmentById(R.id.container)
    private fun v(id: Int): View = a.findViewById(id)
    private fun click(id: Int) = v(id).performClick()
    /**
     * Waits until the container holds an instance of c; on timeout, the class name appears in the
     * failure message.
     */
    private fun on(c: Class<*>) = waitUntil(c.simpleName) { c.isInstance(frag()) }
    /**
     * Also waits for ChoosingDocumentTypeFragment, so it only suits flows that open on the
     * document choice screen.
     */
    private fun start(flow: String) = startFlow(flow).also { a = it; on(ChoosingDocumentTypeFragment::class.java) }
    /**
     * Returns the RadioGroup's children in on-screen order, each cast to TextView.
     */
    private fun rows() = a.findViewById<RadioGroup>(R.id.radioGroup).run { (0 until childCount).map { getChildAt(it) as TextView } }
    /**
     * Clicking the field opens the list first; the ListPopupWindow is then read from the
     * EditSpinner's private field popup.
     */
    private fun popup(): ListPopupWindow = v(R.id.eSField).also { it.performClick() }
        .let { es -> EditSpinner::class.java.getDeclaredField("popup").apply { isAccessible = true }.get(es) as ListPopupWindow }
    /**
     * country is an index into the popup list and doc is matched by exact row text; first() throws
     * NoSuchElementException if no row matches. For example, choose(0, "Passport") picks the first
     * country, which the passport test's upload records as LV.
     */
    private fun choose(country: Int, doc: String) {
        // performItemClick returns false when no listener handles the click, so a click that does
        // nothing fails here instead of later.
        assertTrue(popup().performItemClick(country))
        rows().first { it.text == doc }.performClick()
        click(R.id.tvAccept)
    }
    /**
     * Encodes a blank 64×40 RGB image as JPEG; the 64 is the preview width that
     * libraryImageBecomesFrontImage checks.
     */
    private fun jpeg() = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB), "jpg", it) }.toByteArray()
    private fun camera() {
        // single() below requires the pick-image dialog to be the only child fragment of the
        // current screen.
        waitUntil("pick image dialog") { frag()!!.childFragmentManager.fragments.any { it is PickImageDialogFragment } }
        (frag()!!.childFragmentManager.fragments.single() as PickImageDialogFragment).dialog!!
            .findViewById<View>(R.id.document_image_camera).performClick()
    }
    /**
     * True once changePreviewVisibility(true) has made the preview image visible.
     */
    private fun preview() = v(R.id.ivPreview).visibility == View.VISIBLE
    /**
     * Samples only the centre pixel of the accept button and compares it with the value
     * StartFlowTest asserts as the theme's primary button background colour.
     */
    private fun acceptDrawnBlue() = v(R.id.ivAccept).let { pixel(it, it.width / 2, it.height / 2) == Color.parseColor("#0B5FFF") }

    @Suppress("UNCHECKED_CAST")
    private fun shoot() {
        // PictureResult.Stub has no public constructor, so it is built through reflection and
        // given JPEG data and format, which is what toBitmap decodes.
        val stub = PictureResult.Stub::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
            .apply { data = jpeg(); format = PictureFormat.JPEG }
        // The listeners come from CameraView's private mListeners, so onPictureTaken reaches the
        // same listener PhotoDocumentFragment registered. The wait for the preview is needed
        // because the decode finishes later.
        val result = PictureResult::class.java.getDeclaredConstructor(PictureResult.Stub::class.java).apply { isAccessible = true }.newInstance(stub)
        (CameraView::class.java.getDeclaredField("mListeners").apply { isAccessible = true }.get(v(R.id.camera)) as List<CameraListener>)
            .forEach { it.onPictureTaken(result) }
        waitUntil("preview") { preview() }
    }

    /**
     * file is a lambda so that it is read anew after the retake, when the stored media is expected
     * to be null.
     */
    private fun badImageIsRetaken(file: () -> File?) {
        // Overwrites the stored photo with 300 random bytes; the upload of these bytes is expected
        // to come back with the conclusion photo-issues.
        file()!!.writeBytes(Random.nextBytes(300))
        click(R.id.tvUsePhoto)
        // Waits for both an upload and a showing dialog, because the dialog only appears after the
        // upload has been answered.
        waitUntil("retake dialog") { backend.uploads.isNotEmpty() && ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("We could not find a document in the photo.", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle).text)
        // button1 is the AlertDialog's positive button, which runs the dialog's onClick; after it,
        // the preview is hidden and the stored file is cleared.
        dialog.findViewById<View>(android.R.id.button1).performClick()
        assertFalse(preview())
        assertNull(file())
        assertEquals("photo-issues", backend.uploads.last()["conclusion"])
    }

    /**
     * rules is the expected rule texts joined by "|", in adapter order.
     */
    private fun guideline(next: Class<*>, rules: String = "Avoid glare|All four corners are visible|Do not cover any data|The photo is in focus") {
        val list = a.findViewById<RecyclerView>(R.id.rulesList)
        val ad = list.adapter!!
        // Binds each position into a newly created view holder of view type 0, so the texts are
        // read without depending on what the list has laid out.
        assertEquals(rules, (0 until ad.itemCount).joinToString("|") { i ->
            (ad.createViewHolder(list, 0).also { ad.bindViewHolder(it, i) }.itemView as TextView).text })
        // Takes the data last loaded into the WebView and checks that two colours are present and
        // a third is absent.
        val svg = shadowOf(a.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data
        assertTrue(svg, "#0B5FFF" in svg && "#FF8A00" in svg && "#111111" !in svg)
        click(R.id.tvGuidelineNext)
        on(next)
    }

    @Test
    @Config(qualifiers = "de-rDE")
    fun countriesAndDocumentsChosenThenImageSourceOffered() {
        // a flow that leaves out showDocumentChoice, allowFromGallery and showGuide gets them all
        backend.flows["unflagged"] = backend.flows["default"]!!.replace(Regex("\"(showGuide|showDocumentChoice|allowFromGallery)\":true,"), "")
        start("unflagged")
        // Under the de-rDE qualifiers, the field starts at Germany.
        assertEquals("Germany", (v(R.id.eSField) as EditSpinner).text.toString())
        assertEquals(listOf("Passport", "ID card", "Driving licence"), rows().map { it.text })
        // Until a document row is chosen, Accept is disabled and not drawn in the button colour.
        assertFalse(v(R.id.tvAccept).isEnabled || acceptDrawnBlue())
        val pop = popup()
        // The list order is Latvia then Germany, so performItemClick(0) picks Latvia, which offers
        // only two documents.
        assertEquals(listOf("Latvia", "Germany"), pop.listView!!.adapter.run { (0 until count).map { getItem(it) } })
        pop.performItemClick(0)
        assertEquals(listOf("Passport", "ID card"), rows().map { it.text })
        rows()[0].performClick()
        assertTrue(v(R.id.tvAccept).isEnabled && acceptDrawnBlue())
        click(R.id.tvAccept)
        camera()
        on(PassportGuidelineFragment::class.java)
        // The repository now holds the chosen country and document title.
        GetIDSDK.di!!.documentTypeRepository.run { assertEquals("LV lv-passport", "$country ${document?.title}") }
        guideline(FrontPhotoDocumentFragment::class.java)
    }

    @Test
    fun selfieGuidelineGoesToNextFlowScreen() {
        // Replaces every occurrence of the quoted word "document" in the flow text, so this flow
        // opens on the selfie guideline.
        backend.flows["selfie"] = backend.flows["default"]!!.replace("\"document\"", "\"selfie\"")
        a = startFlow("selfie")
        on(SelfieGuidelineFragment::class.java)
        guideline(LivenessFragment::class.java, "Avoid light behind you|Be alone in the photo|Use good lighting|Look straight at the camera")
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY) // native decodeFile needs --add-opens java.base/java.io, absent from the pom's argLine
    fun libraryImageBecomesFrontImage() {
        a = startFlow("gallery")
        on(PickDocumentImageFragment::class.java)
        click(R.id.tvPickDocumentFromGallery)
        // openImageLibrary's GetContent contract starts an ACTION_GET_CONTENT request, which the
        // shadow records instead of running.
        val request = shadowOf(a).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        val picked = File(app.cacheDir, "picked.jpg").apply { writeBytes(jpeg()) }
        // Returns a file Uri as the picked image; BaseFragment copies it into filesDir and passes
        // the copy to the presenter.
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        on(FrontPhotoDocumentFragment::class.java)
        waitUntil("preview") { preview() }
        assertEquals(64, (a.findViewById<ImageView>(R.id.ivPreview).drawable as BitmapDrawable).bitmap.width)
        // The picked bytes must arrive unchanged as the front document media.
        assertArrayEquals(picked.readBytes(), photos.frontDocumentMedia!!.readBytes())
    }

    @Test
    fun twoSidedCardThroughGuidelinesCameraAndUpload() {
        start("default")
        choose(1, "ID card")
        camera()
        on(FrontGuidelineFragment::class.java)
        guideline(FrontPhotoDocumentFragment::class.java)
        shoot()
        // Retake must hide the preview and clear the stored front media.
        click(R.id.tvRetake)
        assertFalse(preview())
        assertNull(photos.frontDocumentMedia)
        shoot()
        click(R.id.tvUsePhoto)
        on(BackGuidelineFragment::class.java)
        guideline(BackPhotoDocumentFragment::class.java)
        shoot()
        // The back side gets the bad image, so the first upload has the conclusion photo-issues.
        badImageIsRetaken({ photos.backDocumentMedia })
        shoot()
        click(R.id.tvUsePhoto)
        on(LivenessFragment::class.java)
        // Two uploads: the bad back image, then the good one with both sides provided.
        assertEquals(listOf("photo-issues", "all-sides-provided"), backend.uploads.map { it["conclusion"] })
        // Sorting makes the check independent of event order; only the first five events are
        // compared.
        waitUntil("events") { backend.events.take(5).sorted() == listOf("back", "document-type", "front", "guideline", "guideline") }
    }

    @Test
    fun passportSentAfterFrontSkipsBack() {
        // This flow has only the document step, so a passport goes to upload after the front alone
        // and never reaches a back screen.
        start("document-only")
        choose(0, "Passport")
        on(FrontPhotoDocumentFragment::class.java)
        shoot()
        badImageIsRetaken({ photos.frontDocumentMedia })
        shoot()
        click(R.id.tvUsePhoto)
        on(LoadingFragment::class.java)
        // fileIds are left out of the comparison; all other upload fields must match exactly.
        assertEquals(mapOf("documentType" to "passport", "country" to "LV", "conclusion" to "ok"), backend.uploads.last().filterKeys { it != "fileIds" })
        waitUntil("events") { backend.events.take(2) == listOf("document-type", "single") }
    }
}
