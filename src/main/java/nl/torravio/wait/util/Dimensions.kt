package nl.torravio.wait.util

import android.content.res.Resources
import kotlin.math.roundToInt

/** Density-independent pixels to pixels, with the system's display density. */
fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()
