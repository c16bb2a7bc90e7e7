/*
 * Gives static access to ViewStructure and AutofillValue calls, each passing its arguments through
 * unchanged and returning the platform result.
 */
package app.autofill

import android.view.ViewStructure
import android.view.autofill.AutofillId
import android.view.autofill.AutofillValue

internal object AutofillHelper {

    fun getAutofillId(viewStructure: ViewStructure): AutofillId? {
        return viewStructure.autofillId
    }

    fun isDate(autofillValue: AutofillValue): Boolean {
        return autofillValue.isDate
    }

    fun isList(autofillValue: AutofillValue): Boolean {
        return autofillValue.isList
    }

    fun isText(autofillValue: AutofillValue): Boolean {
        return autofillValue.isText
    }

    fun isToggle(autofillValue: AutofillValue): Boolean {
        return autofillValue.isToggle
    }

    fun setAutofillHints(viewStructure: ViewStructure, hints: Array<String>) {
        viewStructure.setAutofillHints(hints)
    }

    /**
     * virtualId names a child within the node identified by autofillId.
     */
    fun setAutofillId(viewStructure: ViewStructure, autofillId: AutofillId, virtualId: Int) {
        viewStructure.setAutofillId(autofillId, virtualId)
    }

    fun setAutofillType(viewStructure: ViewStructure, autofillType: Int) {
        viewStructure.setAutofillType(autofillType)
    }

    /**
     * The platform throws IllegalStateException when the value is not text, so check isText first.
     */
    fun getTextValue(autofillValue: AutofillValue): CharSequence {
        return autofillValue.textValue
    }
}
