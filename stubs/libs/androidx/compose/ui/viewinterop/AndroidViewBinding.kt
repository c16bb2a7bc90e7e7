// Stand-in for androidx.compose.ui:ui-viewbinding (AndroidViewBinding), which no registry here
// serves. It hosts a view binding in Compose through the served AndroidView, inflating with the
// enclosing fragment's inflater so that FragmentContainerViews in the layout add their fragments
// to that fragment's child fragment manager, and removes those fragments when it leaves.
package androidx.compose.ui.viewinterop

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.findFragment
import androidx.viewbinding.ViewBinding

@Composable
fun <T : ViewBinding> AndroidViewBinding(
    factory: (inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean) -> T,
    modifier: Modifier = Modifier,
    update: T.() -> Unit = {},
) {
    val localView = LocalView.current
    val context = LocalContext.current
    val parentFragment = remember(localView) {
        try { localView.findFragment<Fragment>() } catch (e: IllegalStateException) { null }
    }
    val containers = remember { mutableListOf<FragmentContainerView>() }
    AndroidView(
        factory = { ctx ->
            val inflater = parentFragment?.layoutInflater ?: LayoutInflater.from(ctx)
            val binding = factory(inflater, FrameLayout(ctx), false)
            containers.clear()
            collectContainers(binding.root, containers)
            binding.root.tag = binding
            binding.root
        },
        modifier = modifier,
        update = { view ->
            @Suppress("UNCHECKED_CAST")
            (view.tag as T).update()
        },
    )
    DisposableEffect(localView) {
        onDispose {
            val fm = parentFragment?.childFragmentManager
                ?: (context as? FragmentActivity)?.supportFragmentManager
            if (fm != null && !fm.isStateSaved) {
                containers.forEach { container ->
                    fm.findFragmentById(container.id)?.let { fm.beginTransaction().remove(it).commitNow() }
                }
            }
        }
    }
}

private fun collectContainers(view: View, into: MutableList<FragmentContainerView>) {
    if (view is FragmentContainerView) into.add(view)
    if (view is ViewGroup) for (i in 0 until view.childCount) collectContainers(view.getChildAt(i), into)
}
