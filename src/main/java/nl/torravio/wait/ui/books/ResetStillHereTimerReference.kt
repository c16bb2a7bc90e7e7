/*
 * A function object that resets the given fragment's still-here timer when invoked.
 */
package nl.torravio.wait.ui.books

class ResetStillHereTimerReference(private val receiver: BookFragment) : () -> Unit {
    override fun invoke() = receiver.resetStillHereTimer()
}
