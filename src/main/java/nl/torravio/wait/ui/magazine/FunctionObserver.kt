/*
 * Wraps a function as a LiveData Observer whose equality and hash follow the wrapped function, so
 * two wrappers of one function match.
 */
package nl.torravio.wait.ui.magazine

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(
    private val function: (Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> =
        function
    override fun onChanged(value: Any?) = function(value)

    /**
     * Only another Observer that is also a FunctionAdapter can be equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Observer<*>) {
            if (other is FunctionAdapter) {
                return function == other.getFunctionDelegate()
            }
        }
        return false
    }

    override fun hashCode(): Int =
        function.hashCode()
}
