/*
 * Keeps a paged list of featured articles from the shared article repository. loadNextPage
 * requests the page after the last one the backend reported and merges it into articles. init runs
 * it once, and refresh clears pagination, loaded and the list before running it again. Those two
 * fields also drive hasNextPage.
 */
package nl.torravio.wait.ui.featured

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import nl.torravio.wait.models.articles.TextualArticle
import nl.torravio.wait.models.pagination.Pagination
import nl.torravio.wait.repositories.TextualArticleRepository

class FeaturedViewModel : ViewModel() {
    private val repository: TextualArticleRepository = TextualArticleRepository.instance

    val articles: MutableLiveData<List<TextualArticle>> = MutableLiveData<List<TextualArticle>>()

    fun getArticles(): LiveData<List<TextualArticle>> {
        return articles
    }

    val loading = MutableLiveData(false)

    val isLoading: LiveData<Boolean?>
        get() {
            return loading
        }

    private var loaded = false
    private var pagination: Pagination? = null

    /** Loads page 1 unless it is loaded already. */
    fun init() {
        viewModelScope.launch {
            if (!loaded)
                loadNextPage()
        }
    }

    /** True until the last page reported by the backend is loaded. */
    val hasNextPage: Boolean
        get() = pagination?.let { it.currentPage < it.totalPages } ?: !loaded

    fun loadNextPage() {
        viewModelScope.launch {
            // Only the first page sets loading, so later pages load without it.
            if (pagination == null)
                loading.value = true

            // With currentPage 2 recorded this asks for page 3; with no pagination yet it asks for
            // page 1.
            val pageToGet: Int = pagination?.currentPage?.plus(1) ?: 1
            val response = repository.getArticles(pageToGet)

            val currentPage = response.data?.meta?.pagination?.currentPage ?: 0
            // A page above 1 that arrives while pagination is null is dropped. A response without
            // data yields 0 and is accepted, which leaves pagination null.
            if (currentPage <= 1 || pagination != null) {
                pagination = response.data?.meta?.pagination
                val currentArticles = articles.value ?: emptyList()
                val newArticles = response.data?.data?.toList() ?: emptyList()
                // Merge the fetched page with the loaded articles, keeping one article per id
                articles.value = (currentArticles + newArticles).distinctBy { it.id }
                loaded = true
            }

            // Cleared whether or not the page was accepted.
            loading.value = false
        }
    }

    fun refresh() {
        viewModelScope.launch {
            pagination = null
            loaded = false
            articles.value = emptyList()
            loadNextPage()
        }
    }
}
