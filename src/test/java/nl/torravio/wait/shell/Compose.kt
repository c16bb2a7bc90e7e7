package nl.torravio.wait.shell

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import nl.torravio.wait.Screen

/** Taps Compose content the way a finger does: the clickable node that holds a text. */
object Compose {

    private fun roots(v: View, out: MutableList<ViewRootForTest>) {
        if (v is ViewRootForTest) out += v
        if (v is ViewGroup) for (i in 0 until v.childCount) roots(v.getChildAt(i), out)
    }

    private fun find(node: SemanticsNode, text: String): SemanticsNode? {
        if (node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true) return node
        return node.children.firstNotNullOfOrNull { find(it, text) }
    }

    /** Runs the click action of the nearest clickable node around [text]; false when none shows it. */
    fun click(activity: Activity, text: String): Boolean {
        val roots = mutableListOf<ViewRootForTest>().also { roots(activity.window.decorView, it) }
        for (root in roots) {
            var node = find(root.semanticsOwner.unmergedRootSemanticsNode, text)
            while (node != null) {
                node.config.getOrNull(SemanticsActions.OnClick)?.action?.let { it(); Screen.settle(500); return true }
                node = node.parent
            }
        }
        return false
    }

    fun webViews(v: View): List<WebView> = when (v) {
        is WebView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { webViews(v.getChildAt(it)) }
        else -> emptyList()
    }
}
