package nl.torravio.wait.account

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
            Screen.settle()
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
        val dialog: Dialog = ShadowDialog.getLatestDialog() ?: return emptyList()
        return if (dialog.isShowing) texts(dialog.window?.decorView) else emptyList()
    }
}
