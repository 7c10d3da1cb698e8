/*
 * Builds the border path on every draw and cuts a segment from its start in proportion to
 * progress; color and width go straight into the shared stroke paint, and a change of progress
 * triggers a redraw.
 */
package com.dalnobex.event.utils.squareprogressbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.util.AttributeSet
import android.view.View
import com.dalnobex.event.utils.DimensionUtil

/** A square frame whose border is drawn for the [progress] share (0 to 100) of its length, clockwise. */
class SquareProgressView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private var cornerRadius = 0f

    var color: Int = 0
        set(value) {
            field = value
            paint.color = value
        }

    var progress: Double = 0.0
        set(value) {
            field = value
            invalidate()
        }

    /** No outline is drawn under the frame, whatever [outline] asks. */
    fun setOutline(outline: Boolean) = Unit

    fun setRoundedCorners(rounded: Boolean, radius: Float) {
        cornerRadius = radius
    }

    fun setWidthInDp(width: Int) {
        paint.strokeWidth = DimensionUtil.dpToPx(width).toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        // Insetting by half the stroke width keeps the stroke inside the view's bounds.
        val inset = paint.strokeWidth / 2
        val path = Path().apply { addRoundRect(inset, inset, width - inset, height - inset, cornerRadius, cornerRadius, Path.Direction.CW) }
        val measure = PathMeasure(path, false)
        // With a 100 px view, a 4 px stroke and no radius, the path runs 384 px, so progress 25
        // draws 96 px; values past 100 are pinned to the whole border.
        val share = Path().apply { measure.getSegment(0f, (measure.length * progress / 100).toFloat(), this, true) }
        canvas.drawPath(share, paint)
    }
}
