/*
 * Callbacks from a magazine page: zoom changes for a given page, and taps.
 */
package nl.torravio.wait.ui.magazine

import nl.torravio.wait.models.literature.LiteraturePage

interface MagazinePageListener {
    fun onZoomChanged(zoom: Float, literaturePage: LiteraturePage)
    fun onClick()
}
