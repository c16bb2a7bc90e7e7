package nl.torravio.wait.util

import android.content.res.Resources
import kotlin.math.roundToInt

/** Density-independent pixels to pixels, for the screen the app runs on. */
fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()

fun dpToPxF(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density
