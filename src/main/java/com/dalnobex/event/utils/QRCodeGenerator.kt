package com.dalnobex.event.utils

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix

/** Draws QR codes and barcodes (ZXing) as bitmaps; null when the text can't be encoded. */
object QRCodeGenerator {
    private const val QR_SIZE = 512

    fun createQrCode(content: String): Bitmap? = encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE)

    fun createBarCode(text: String, width: Int, height: Int): Bitmap? =
        encode(text, BarcodeFormat.CODE_128, width, height)

    private fun encode(text: String, format: BarcodeFormat, width: Int, height: Int): Bitmap? {
        val matrix: BitMatrix = try {
            MultiFormatWriter().encode(text, format, width, height)
        } catch (e: WriterException) {
            return null
        } catch (e: IllegalArgumentException) {
            return null
        }
        val pixels = IntArray(matrix.width * matrix.height) {
            if (matrix[it % matrix.width, it / matrix.width]) Color.BLACK else Color.WHITE
        }
        return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
    }
}
