package nl.torravio.wait.util

import android.content.res.Resources
import kotlin.math.roundToInt

fun dpToPxF(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density
