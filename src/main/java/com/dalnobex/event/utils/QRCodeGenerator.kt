/*
 * Turns ZXing bit matrices into black-on-white bitmaps; QR codes are requested at 512 by 512, and
 * barcodes as Code 128 at the given size.
 */
package com.dalnobex.event.utils

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter

/** Draws QR codes and barcodes (ZXing) as bitmaps; null when the text can't be encoded. */
object QRCodeGenerator {
    fun createQrCode(content: String) = encode(content, BarcodeFormat.QR_CODE, 512, 512)

    fun createBarCode(text: String, width: Int, height: Int) = encode(text, BarcodeFormat.CODE_128, width, height)

    private fun encode(text: String, format: BarcodeFormat, width: Int, height: Int): Bitmap? {
        val matrix = runCatching { MultiFormatWriter().encode(text, format, width, height) }.getOrNull() ?: return null
        // Pixels are row-major and sized from the matrix, not the request: with width 512, index
        // 513 is column 1, row 1.
        val pixels = IntArray(matrix.width * matrix.height) {
            if (matrix[it % matrix.width, it / matrix.width]) Color.BLACK else Color.WHITE
        }
        return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
    }
}
