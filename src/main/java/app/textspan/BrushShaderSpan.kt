/*
 * Applies a shader brush and an optional alpha to text paint. Callers set colorValue to the size
 * to draw at, and until they do, only alpha is applied.
 */
package app.textspan

import android.graphics.Shader
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ShaderBrush
import kotlin.math.roundToInt

/**
 * Styles a character with Brush. Performs shader caching to not recreate every time the effect is
 * applied.
 */
class BrushShaderSpan(
        private val brush: ShaderBrush,
        private val alpha: Float) : CharacterStyle(),
        UpdateAppearance {
    var colorValue: Size = Size.Unspecified
    private var cachedShader: Pair<Size, Shader?>? = null
    override fun updateDrawState(textPaint: TextPaint) {
        if (!alpha.isNaN()) {
            // Alpha is clamped to 0..1 and scaled to 0..255, so 0.5 gives 127.5, which rounds to
            // 128; a NaN alpha leaves the paint's alpha untouched.
            textPaint.alpha = (alpha.coerceIn(0f, 1f) * 255).roundToInt()
        }

        if (colorValue == Size.Unspecified) {
            return
        }

        val cached = cachedShader
        // A changed size creates a new shader, which replaces the single cached entry.
        val shader =
                if (cached != null && cached.first == colorValue) {
                   cached.second
                } else {
                    brush.createShader(colorValue)
                }

        textPaint.shader = shader
        cachedShader = colorValue to shader
    }
}
