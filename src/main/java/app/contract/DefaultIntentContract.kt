/*
 * Passes the caller's Intent through unchanged and wraps the result code and returned Intent in an
 * ActivityResult.
 */
package app.contract

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult

public class DefaultIntentContract : IntentContract<Intent, ActivityResult>() {
    public override fun createIntent(context: ComponentActivity, input: Intent): Intent {
        return input
    }

    public override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult {
        return ActivityResult(resultCode, intent)
    }
}
