package nl.torravio.wait.activities

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Observer backed by a function; two adapters are equal when they wrap the same function
class MainActivityObserverAdapter(val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(s: Any?) { function.invoke(s) }
    override fun getFunctionDelegate(): Function<*> = function
    /**
     * A new adapter around the same function equals one already registered, so it can be found and
     * removed.
     */
    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter && function == other.functionDelegate
    /**
     * Hashes the function so the hash agrees with equals.
     */
    override fun hashCode(): Int = function.hashCode()
}
