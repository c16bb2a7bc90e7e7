package nl.torravio.wait.account

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.google.android.material.textfield.TextInputLayout
import nl.torravio.wait.Screen
import org.robolectric.shadows.ShadowDialog

/** Finding and driving the account area's screens (dialogs and nested nav hosts) from MainActivity. */
object AccountScreens {

    fun fragments(fm: FragmentManager): List<Fragment> =
        fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    inline fun <reified T : Fragment> find(activity: FragmentActivity): T? =
        fragments(activity.supportFragmentManager).filterIsInstance<T>().lastOrNull { it.isAdded }

    /** Settles the main looper until [cond] holds; background (IO) work gets real time meanwhile. */
    fun waitUntil(timeoutMillis: Long = 10_000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            Screen.settle(50)
            if (cond()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMillis ms")
            Thread.sleep(20)
        }
    }

    fun type(root: View, id: Int, text: String) {
        root.findViewById<TextInputLayout>(id).editText!!.setText(text)
        Screen.settle()
    }

    fun click(root: View, id: Int) {
        root.findViewById<View>(id).performClick()
        Screen.settle()
    }

    /** Clicks the list row (of a RecyclerView) that shows [text]. */
    fun clickRow(root: View, text: String) {
        fun find(v: View): View? = when {
            v is TextView && v.text.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        var row = find(root) ?: throw AssertionError("no row shows $text")
        while (row.parent !is androidx.recyclerview.widget.RecyclerView) row = row.parent as View
        row.performClick()
        Screen.settle()
    }

    fun error(root: View, id: Int): String? = root.findViewById<TextInputLayout>(id).error?.toString()

    fun texts(view: View?): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && !v.text.isNullOrBlank()) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        view?.let(::walk)
        return out
    }

    /** Texts of the dialog shown last (e.g. a MaterialDialog with an error). */
    fun latestDialogTexts(): List<String> {
        return ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { texts(it.window?.decorView) }
    }

    // ---- Compose content (read and driven through its semantics, as an accessibility service would)

    private fun composeRoot(view: View): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
        else -> null
    }

    fun nodes(view: View): List<SemanticsNode> {
        val root = composeRoot(view)?.semanticsOwner?.unmergedRootSemanticsNode ?: return emptyList()
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap(::all)
        return all(root)
    }

    private fun ownTexts(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.Text)?.map { it.text }.orEmpty()

    private fun subtreeTexts(n: SemanticsNode): List<String> = ownTexts(n) + n.children.flatMap(::subtreeTexts)

    fun composeTexts(view: View): List<String> = nodes(view).flatMap(::ownTexts)

    /** Clicks the clickable element that shows [text] (the last one showing it, if [last]). */
    fun clickText(view: View, text: String, last: Boolean = false) {
        val shown = nodes(view).filter { text in ownTexts(it) }
        val node = if (last) shown.last() else shown.first()
        val clickable = generateSequence(node) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }
        clickable.config[SemanticsActions.OnClick].action!!.invoke()
        // Compose shows the click's result at the next frame: the clock moves on past one.
        Screen.settle(100)
    }

    /** Types [value] into the [index]th text field whose label shows [label]. */
    fun setField(view: View, label: String, value: String, index: Int = 0) {
        val field = nodes(view).filter { it.config.getOrNull(SemanticsActions.SetText) != null && subtreeTexts(it).any { t -> t.startsWith(label) } }[index]
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        Screen.settle()
        // Compose lays out changed text while drawing, which Robolectric doesn't do: lay out as a frame would.
        composeRoot(view)?.measureAndLayoutForTest()
    }
}
