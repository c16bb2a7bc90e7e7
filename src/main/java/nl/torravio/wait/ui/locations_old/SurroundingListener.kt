/*
 * Declares callbacks for when a Surrounding is selected or removed.
 */
package nl.torravio.wait.ui.locations_old

import nl.torravio.wait.models.surrounding.Surrounding

interface SurroundingListener {
    fun onSurroundingSelected(surrounding: Surrounding)
    fun onSurroundingRemoved(surrounding: Surrounding)
}
