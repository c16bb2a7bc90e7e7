package nl.torravio.wait.ui.locations

import androidx.compose.animation.b_2
import androidx.compose.animation.core.x0_2
import androidx.compose.animation.h_2
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.text.selection.w_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.CompositionLocalsKt
import androidx.sqlite.db.framework.d_2
import nl.torravio.wait.R

/**
 * This draws a column with a box of height 100, filled from a colorBackground-based color at 0.8f
 * to Color.f, followed by a spacer.
 */
public fun GradientHeader(composer: Composer, changed: Int) {
    val restartComposer = composer.h(-7776489)
    // composer.i() is consulted only when changed is 0. Any other value always runs the body.
    if (changed == 0 && restartComposer.i()) {
        restartComposer.D()
    } else {
        // Column holding a 100dp gradient box and a spacer below it
        restartComposer.v(-483455358)
        val modifier = Modifier.Companion.d
        val measurePolicy = ColumnKt.a(Arrangement.c, Alignment.a_3.m, restartComposer)
        restartComposer.v(-1323940314)
        val density = restartComposer.K(CompositionLocalsKt.e)
        val layoutDirection = restartComposer.K(CompositionLocalsKt.k)
        val viewConfiguration = restartComposer.K(CompositionLocalsKt.p)
        val factory = ComposeUiNode.Companion.b
        val content = androidx.compose.ui.layout.q_2.a(modifier)
        // The node is emitted only when restartComposer.a is an androidx.compose.runtime.c_2.
        // Otherwise d_2.j() runs and a NullPointerException is thrown.
        if (restartComposer.a !is androidx.compose.runtime.c_2) {
            d_2.j()
            throw NullPointerException()
        }
        restartComposer.B()
        // When restartComposer.L is true the node is built from factory. Otherwise n() is called
        // instead.
        if (restartComposer.L) {
            restartComposer.p(factory)
        } else {
            restartComposer.n()
        }
        restartComposer.x = false
        Updater.c(restartComposer, measurePolicy, ComposeUiNode.Companion.f)
        Updater.c(restartComposer, density, ComposeUiNode.Companion.e)
        Updater.c(restartComposer, layoutDirection, ComposeUiNode.Companion.g)
        h_2.c(
            0,
            content,
            b_2.c(restartComposer, viewConfiguration, ComposeUiNode.Companion.h, restartComposer),
            restartComposer,
            2058660585,
        )
        val headerModifier = SizeKt.i(SizeKt.j(modifier, 100f))
        val colors = arrayOf(
            Color(Color.b(k0.b_2.a(R.color.colorBackground, restartComposer), 0.8f)),
            Color(Color.f),
        )
        BoxKt.a(
            coil.compose.d_2.a(headerModifier, Brush.Companion.a(w_2.r(colors), 0.0f, 14)),
            restartComposer,
            0,
        )
        g0.c_2.a(x0_2.b(modifier), restartComposer, 0)
        // These four closing calls pair with the groups and node opened above. Adding or removing
        // an opening step means changing this sequence to match.
        restartComposer.U(false)
        restartComposer.U(true)
        restartComposer.U(false)
        restartComposer.U(false)
    }
    val scope = restartComposer.X()
    if (scope != null) {
        // The restart passes changed or 1, so a restarted call never sees changed == 0 and always
        // runs the body. For example, 0 becomes 1.
        scope.d = { innerComposer: Composer, _: Int ->
            GradientHeader(innerComposer, changed or 1)
        }
    }
}
