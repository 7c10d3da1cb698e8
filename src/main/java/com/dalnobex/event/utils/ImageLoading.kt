/*
 * Loads images with Glide and rounds bitmap corners by masking.
 */
package com.dalnobex.event.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.widget.ImageView
import com.bumptech.glide.Glide

/** Loads the image at [url] into [imageView] (Glide). */
fun loadImage(context: Context, url: String, imageView: ImageView) {
    Glide.with(context).load(url).into(imageView)
}

/** This bitmap with its corners rounded by [pixels]. */
fun Bitmap.getRoundedCornerBitmap(pixels: Int): Bitmap {
    // Drawing goes into a new ARGB bitmap, so the receiver is left unchanged and the corners
    // outside the mask stay transparent.
    val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(output)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    canvas.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), pixels.toFloat(), pixels.toFloat(), paint)
    // SRC_IN keeps the source bitmap only where the rounded rectangle was painted, which cuts the
    // corners off.
    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    canvas.drawBitmap(this, 0f, 0f, paint)
    return output
}
