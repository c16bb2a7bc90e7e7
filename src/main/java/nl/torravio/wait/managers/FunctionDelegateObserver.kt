/*
 * Wraps a plain function as a LiveData Observer. Equality and hashing follow the wrapped function,
 * so any lookup that uses equals treats two wrappers of the same function as one observer.
 */
package nl.torravio.wait.managers

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionDelegateObserver(
    private val delegate: (Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {

    override fun onChanged(value: Any?) {
        delegate.invoke(value)
    }

    override fun equals(other: Any?): Boolean {
        return other is Observer<*> &&
            other is FunctionAdapter &&
            delegate == other.functionDelegate
    }

    override fun hashCode(): Int = delegate.hashCode()

    // Exposes the wrapped function, so wrappers around the same function compare equal
    override fun getFunctionDelegate(): Function<*> = delegate
}
