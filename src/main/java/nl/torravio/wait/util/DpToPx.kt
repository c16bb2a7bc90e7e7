package nl.torravio.wait.util

import android.content.res.Resources

/** Density-independent pixels to pixels (as a float), for the screen the app runs on. */
fun dpToPxF(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density
