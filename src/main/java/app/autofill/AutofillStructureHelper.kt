/*
 * Sends child creation, sizing and id calls straight to a ViewStructure, so callers reach them
 * through one object.
 */
package app.autofill

import android.view.ViewStructure

internal object AutofillStructureHelper {
    fun addChildCount(viewStructure: ViewStructure, num: Int): Int {
        // Returns the index of the first added child; newChild is then called with indices
        // starting there.
        return viewStructure.addChildCount(num)
    }

    fun newChild(viewStructure: ViewStructure, index: Int): ViewStructure? {
        return viewStructure.newChild(index)
    }

    fun setDimens(viewStructure: ViewStructure, left: Int, top: Int, scrollX: Int, scrollY: Int, width: Int, height: Int) {
        viewStructure.setDimens(left, top, scrollX, scrollY, width, height)
    }

    fun setId(viewStructure: ViewStructure, id: Int, packageName: String?, typeName: String?, entryName: String?) {
        viewStructure.setId(id, packageName, typeName, entryName)
    }
}
