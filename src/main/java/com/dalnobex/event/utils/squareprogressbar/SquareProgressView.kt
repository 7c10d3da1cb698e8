package com.dalnobex.event.utils.squareprogressbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.dalnobex.event.utils.DimensionUtil

/** A square frame whose border is drawn for the [progress] share (0 to 100) of its length, clockwise. */
class SquareProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val outlinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; color = 0x33000000 }
    private var outline = false
    private var cornerRadius = 0f

    var color: Int = 0
        set(value) {
            field = value
            paint.color = value
            invalidate()
        }

    var progress: Double = 0.0
        set(value) {
            field = value.coerceIn(0.0, 100.0)
            invalidate()
        }

    fun setOutline(outline: Boolean) {
        this.outline = outline
        invalidate()
    }

    fun setRoundedCorners(rounded: Boolean, radius: Float) {
        cornerRadius = if (rounded) radius else 0f
        invalidate()
    }

    fun setWidthInDp(width: Int) {
        paint.strokeWidth = DimensionUtil.dpToPx(width).toFloat()
        outlinePaint.strokeWidth = paint.strokeWidth
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val inset = paint.strokeWidth / 2
        val rect = RectF(inset, inset, width - inset, height - inset)
        val path = Path().apply { addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW) }
        if (outline) canvas.drawPath(path, outlinePaint)
        val measure = PathMeasure(path, false)
        val share = Path()
        measure.getSegment(0f, (measure.length * progress / 100).toFloat(), share, true)
        canvas.drawPath(share, paint)
    }
}
