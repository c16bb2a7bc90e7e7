/*
 * Maps a Compose DrawStyle onto an Android TextPaint so spanned text is either filled or outlined.
 */
package app.textspan

import android.graphics.Paint
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.asAndroidPathEffect
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke

/** Styles a character by filling or stroking it. */
class StrokeStyleSpan(
        private val style: DrawStyle) : CharacterStyle(),
        UpdateAppearance {
    override fun updateDrawState(textPaint: TextPaint?) {
        // A null paint leaves nothing to style.
        textPaint ?: return
        when (style) {
            // Fill sets only the paint style, so stroke width, miter, join, cap and path effect
            // already on the paint stay as they are.
            Fill -> textPaint.setStyle(Paint.Style.FILL)
            is Stroke -> {
                textPaint.setStyle(Paint.Style.STROKE)
                // Width and miter limit are copied straight from the Stroke, with no scaling.
                textPaint.strokeWidth = style.width
                textPaint.strokeMiter = style.miter
                // Any join value other than the three known constants falls back to MITER.
                textPaint.strokeJoin = when (style.join) {
                    StrokeJoin.Miter -> Paint.Join.MITER
                    StrokeJoin.Round -> Paint.Join.ROUND
                    StrokeJoin.Bevel -> Paint.Join.BEVEL
                    else -> Paint.Join.MITER
                }
                // Any cap value other than the three known constants falls back to BUTT.
                textPaint.strokeCap = when (style.cap) {
                    StrokeCap.Butt -> Paint.Cap.BUTT
                    StrokeCap.Round -> Paint.Cap.ROUND
                    StrokeCap.Square -> Paint.Cap.SQUARE
                    else -> Paint.Cap.BUTT
                }
                // Applies the stroke's own path effect, or clears any left on the paint when it has none.
                textPaint.pathEffect = style.pathEffect?.asAndroidPathEffect()
            }
        }
    }
}
