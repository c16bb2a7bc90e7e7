/*
 * Supplies ContentViewModel instances tied to one application and one literature type, whatever
 * ViewModel class is requested.
 */
package nl.torravio.wait.ui.content

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import nl.torravio.wait.models.literature.LiteratureType

/** Builds the ContentViewModel of one literature type. */
class ContentViewModelFactory(
    private val application: Application,
    private val literatureType: LiteratureType,
) : ViewModelProvider.Factory {
    /**
     * Every request returns a ContentViewModel; the cast to T is not checked at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        ContentViewModel(application, literatureType) as T
}
