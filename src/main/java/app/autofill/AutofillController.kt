/*
 * Builds an autofill bridge for a view: it fetches the platform AutofillManager, throws
 * IllegalStateException if it is absent, keeps the view and tree, then prepares the view.
 */
package app.autofill

import android.view.View
import android.view.autofill.AutofillManager
import androidx.compose.ui.autofill.AutofillTree

public class AutofillController(view: View, autofillTree: AutofillTree) : AutofillCallback {

    val autofillManager: AutofillManager

    val autofillTree: AutofillTree

    val view: View

    init {
        this.autofillManager = view.context.getSystemService(AutofillManager::class.java)
            ?: throw IllegalStateException("Autofill service could not be located.".toString())
        this.autofillTree = autofillTree
        this.view = view
        AutofillViewSupport.prepareView(view)
    }
}
