/*
 * Subclasses turn input into an Intent and a result code back into output. A non-null Wrapper from
 * getSynchronousResult supplies a result directly; the default null supplies none.
 */
package app.contract

import android.content.Intent
import androidx.activity.ComponentActivity

public abstract class IntentContract<in I, O>() {

    public open fun getSynchronousResult(context: ComponentActivity, input: I): Wrapper<O>? {
        return null
    }

    public abstract fun createIntent(context: ComponentActivity, input: I): Intent

    public abstract fun parseResult(resultCode: Int, intent: Intent?): O

    public class Wrapper<T>(@JvmField val value: T)
}
