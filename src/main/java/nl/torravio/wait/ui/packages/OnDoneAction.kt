/*
 * Wraps a no-argument callback and simply forwards each invocation to it.
 */
package nl.torravio.wait.ui.packages

internal class OnDoneAction(private val onDone: () -> Unit) : () -> Unit {
    override fun invoke() = onDone()
}
