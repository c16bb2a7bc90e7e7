package y5

import android.view.View
import androidx.fragment.app.Fragment
import java.lang.ref.WeakReference

/** A view of a fragment that is tracked while the fragment lives (see bd.ActivityRegistry). */
class ViewObserver(view: View, fragment: Fragment) {
    val view = WeakReference(view)
    val fragment = WeakReference(fragment)
}
