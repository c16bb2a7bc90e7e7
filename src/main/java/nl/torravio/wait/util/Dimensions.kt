package nl.torravio.wait.util

import android.content.res.Resources
import kotlin.math.roundToInt

/** Density-independent pixels to pixels, with the system's display density. */
fun dpToPx(dp: Int): Int = dpToPxF(dp.toFloat()).roundToInt()

/** Density-independent pixels to pixels (as a float), for the screen the app runs on. */
fun dpToPxF(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density
