package com.sdk.getidlib

import androidx.appcompat.widget.AppCompatTextView
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.ui.features.document_type.ChoosingDocumentTypeFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartFlowTest : FlowTestBase() {

    @Test
    fun apiKeyStartFetchesJwtAndShowsFirstScreen() {
        val activity = startFlow()
        waitUntil("first screen") { activity.supportFragmentManager.findFragmentById(R.id.container) is ChoosingDocumentTypeFragment }
        waitUntil("start event") { "start" in heard }
        assertEquals("customer-1", backend.issued.values.single())
        val description = activity.findViewById<AppCompatTextView>(R.id.tvShortDescription).text.toString()
        assertEquals(Localization.dictionary.document_choice_description, description)
        println("first screen: $description")
    }
}
