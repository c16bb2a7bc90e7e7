package app.autofill

import android.view.View

object AutofillViewSupport {
    /** Makes the view take part in autofill. */
    fun prepareView(view: View) {
        view.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_YES
    }
}
