/*
 * Loads pages of magazine iterations from the repository and keeps them in a map keyed by page
 * number. It exposes them to the UI as one list ordered by page.
 */
package nl.torravio.wait.ui.magazine.iterations

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.torravio.wait.models.PaginatedModel
import nl.torravio.wait.models.literature.MagazineIteration
import nl.torravio.wait.repositories.LiteratureRepository

class MagazineIterationsViewModel : ViewModel() {
    private val repository = LiteratureRepository.getInstance()

    // Loaded pages, keyed by their page number
    private val pagesLiveData: MutableLiveData<HashMap<Int, PaginatedModel<MagazineIteration>>> =
        MutableLiveData<HashMap<Int, PaginatedModel<MagazineIteration>>>(hashMapOf())

    /**
     * The map is sorted on every change, so pages arriving out of order, for example 3, 1, 2, are
     * still shown as 1, 2, 3.
     */
    val iterations: LiveData<List<PaginatedModel<MagazineIteration>>> =
        pagesLiveData.map { pages ->
            return@map pages.toSortedMap().values.toList()
        }

    fun fetchMagazineIterations(literatureId: Int, page: Int) {
        viewModelScope.launch {
            val response =
                repository.getMagazineIterations(literatureId, page)

            // LiveData values are set on the main thread, which is why the result is applied here.
            withContext(Dispatchers.Main) {
                response.data?.let {
                    // The key comes from the response's own pagination data. Fetching the same
                    // page again therefore replaces it instead of adding a duplicate, and a
                    // response with null data leaves the pages unchanged.
                    pagesLiveData.value?.put(it.meta.pagination.currentPage, it)
                    // Putting into the map does not notify observers; assigning the same map back
                    // forces iterations to recompute.
                    pagesLiveData.value = pagesLiveData.value
                }
            }
        }
    }
}
