/*
 * Wraps a Kotlin lambda as a LiveData Observer and passes each changed value to that lambda.
 */
package nl.torravio.wait.ui.content

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class ObserverAdapter internal constructor(private val callback: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        callback.invoke(value);
    }

    override fun getFunctionDelegate(): Function<*> = callback

    /**
     * Equality and hash follow the wrapped lambda, so two adapters built around the same callback
     * are equal and hash alike.
     */
    override fun equals(other: Any?) =
        other is Observer<*> &&
                other is FunctionAdapter &&
                callback == other.getFunctionDelegate()

    override fun hashCode() = callback.hashCode();
}
