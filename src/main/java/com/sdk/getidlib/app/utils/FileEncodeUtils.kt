package com.sdk.getidlib.app.utils

import android.graphics.Bitmap
import java.io.File

/**
 * Prepares captured document images for upload.
 */
class FileEncodeUtils {

    /**
     * Scales the image down so that its longer side is at most MAX_SIDE pixels.
     */
    fun scaleDocumentImage(image: Bitmap): Bitmap {
        // Example: a 4000x3000 image gives scale 0.4, so 1600x1200.
        val scale = MAX_SIDE.toFloat() / maxOf(image.width, image.height)
        // Smaller images come back as the same bitmap, not a copy.
        if (scale >= 1) return image
        return Bitmap.createScaledBitmap(image, (image.width * scale).toInt(), (image.height * scale).toInt(), true)
    }

    fun getImageFile(path: String, image: Bitmap): File {
        val file = File(path)
        // Overwrites any file already at the path.
        file.outputStream().use { image.compress(Bitmap.CompressFormat.JPEG, QUALITY, it) }
        return file
    }

    companion object {
        private const val MAX_SIDE = 1600
        private const val QUALITY = 90
    }
}
