/*
 * Loads the genres, a header image and paged content or search results for one literature type
 * from the shared repository, and exposes them as LiveData for a list screen. Pages are fetched on
 * IO coroutines and stored on the main thread in hash maps keyed by page number. Those maps are
 * mapped through a TreeMap, so observers receive the pages in ascending page order. Fetch and
 * search calls read the genre and order from the selector items inside the current filter header.
 * initialize has to run first to pick a header image and to build that filter header once genres
 * arrive.
 */
package nl.torravio.wait.ui.content

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import java.util.TreeMap
import java.util.concurrent.Executors
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.torravio.wait.R
import nl.torravio.wait.models.FilterHeaderModel
import nl.torravio.wait.models.Genre
import nl.torravio.wait.models.HeaderImage
import nl.torravio.wait.models.ListSelectorItem
import nl.torravio.wait.models.ListSpacer
import nl.torravio.wait.models.WaitReadGenreModel
import nl.torravio.wait.models.WaitReadTypeModel
import nl.torravio.wait.models.WaitHeaderModel
import nl.torravio.wait.models.literature.Literature
import nl.torravio.wait.models.literature.LiteratureOrder
import nl.torravio.wait.models.literature.LiteratureType
import nl.torravio.wait.repositories.LiteratureRepository

class ContentViewModel(
    application: Application,
    val literatureType: LiteratureType
) :
    AndroidViewModel(application) {

    var initialized = false

    var savedState: Bundle? = null

    val repository: LiteratureRepository =
        LiteratureRepository.getInstance() //Initialize repository

    /**
     * A single-thread dispatcher used only by the genres liveData block; onCleared closes it.
     */
    private val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()


    // Content

    val spacer = ListSpacer(space = 70)

    /**
     * Starts selected with ID -1, and fetchContent and searchContent treat -1 as "no genre
     * filter".
     */
    val allGenresItem = ListSelectorItem(
        WaitReadGenreModel(
            Genre(
                -1,
                application.getString(R.string.filter_header_all_genres)
            )
        ), true
    )

    /**
     * The block runs once genres gains an active observer, and it emits only when the repository
     * returns data; a null result leaves genres without a value.
     */
    val genres: LiveData<List<Genre>> = liveData(dispatcher) {
        repository.getGenres(literatureType).data?.also {
            emit(it)
        }
    }

    // Loaded pages, keyed by page number
    val literaturesCache = MutableLiveData(hashMapOf<Int, Literature>())
    /**
     * The TreeMap sorts pages by number, so pages stored in the order 3, 1, 2 are emitted as 1, 2,
     * 3.
     */
    val literatures = literaturesCache.map {
        TreeMap(it).values.toList()
    }

    val searchCache = MutableLiveData(hashMapOf<Int, Literature>())
    val searchLiteratures = searchCache.map {
        TreeMap(it).values.toList()
    }
    val filterHeader = MutableLiveData<FilterHeaderModel>()
    val filterHeaderLiveData: LiveData<FilterHeaderModel> = filterHeader
    val headerImage = MutableLiveData<HeaderImage>()
    val headerImageLiveData: LiveData<HeaderImage> = headerImage


    var genreItems: Array<ListSelectorItem> = arrayOf()

    /**
     * Set when leaving for the magazine iterations overview, so the refresh after coming back keeps
     * the cached pages.
     */
    var skipCheck = false

    /** Shown above the results instead of the header image while searching. */
    val searchHeader = WaitHeaderModel(R.string.actionbar_search_hint, R.drawable.ic_shell_search)

    /**
     * This is null until the first FilterHeaderModel is set, and in that case fetches fall back to
     * the ungenred calls.
     */
    val selectedGenreItem: ListSelectorItem?
        get() {
            return (filterHeader.value?.genres?.firstOrNull {
                it.selected
            })
        }

    private val scoreOrderItem = ListSelectorItem(
        WaitReadTypeModel(
            application.getString(R.string.filter_header_order_score),
        ), true
    )
    private val nameOrderItem = ListSelectorItem(
        WaitReadTypeModel(
            application.getString(R.string.filter_header_order_name),
        ), false
    )
    private val dateOrderItem = ListSelectorItem(
        WaitReadTypeModel(
            application.getString(R.string.filter_header_order_date),
        ), false
    )
    val orderItems: Array<ListSelectorItem> = arrayOf(scoreOrderItem, nameOrderItem, dateOrderItem)
    /**
     * The first selected item in orderItems order wins; if none is selected, the result is NAME.
     */
    val selectedOrder: LiteratureOrder
        get() {
            for (item in orderItems)
                if (item.selected)
                    return when (item) {
                        scoreOrderItem -> LiteratureOrder.SCORE
                        nameOrderItem -> LiteratureOrder.NAME
                        dateOrderItem -> LiteratureOrder.UPDATED_AT
                        else -> LiteratureOrder.NAME
                    }
            return LiteratureOrder.NAME
        }

    /**
     * Stays 10 until a content response replaces it with the pagination total; search responses
     * never change it.
     */
    var totalPages: Int = 10
    fun fetchContent(page: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            // Uses the genre-filtered call only for a selected genre whose ID is not -1, so the
            // all-genres item and a missing header both take the plain branch.
            val response = if ((selectedGenreItem?.model?.getID() ?: -1L) != -1L) {
                repository.getContentWithGenre(
                    selectedGenreItem?.model?.getID()?.toInt() ?: -1,
                    page,
                    literatureType,
                    selectedOrder
                )
            } else {
                repository.getContent(page, literatureType, selectedOrder)
            }
            // LiveData values are set here on the main thread, after the network call has finished
            // on IO.
            withContext(Dispatchers.Main) {
                response.data?.apply {
                    totalPages = meta.pagination.total
                    literaturesCache.value?.also {
                        // A response for a page that is already cached replaces the earlier entry
                        // for that page number.
                        it[meta.pagination.currentPage] = this
                    }

                    // Re-set the value so observers are notified
                    literaturesCache.value = literaturesCache.value
                }
            }
        }
    }

    /**
     * Works the same way as fetchContent but writes into searchCache instead.
     */
    fun searchContent(query: String, page: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val response = if ((selectedGenreItem?.model?.getID() ?: -1L) != -1L) {
                repository.searchContentWithGenre(
                    selectedGenreItem?.model?.getID()?.toInt() ?: -1,
                    query,
                    page,
                    literatureType,
                    selectedOrder
                )
            } else {
                repository.searchContent(query, page, literatureType, selectedOrder)
            }
            withContext(Dispatchers.Main) {
                response.data?.apply {
                    searchCache.value?.also {
                        it[meta.pagination.currentPage] = this
                    }

                    // The map was changed in place, so the same instance is assigned again to
                    // notify observers.
                    searchCache.value = searchCache.value
                }
            }
        }
    }

    /**
     * Runs on viewModelScope's main dispatcher and picks one image uniformly at random; an empty
     * or null result leaves the current header unchanged.
     */
    fun updateHeaderImage() {
        viewModelScope.launch {
            repository.getHeaderImages(literatureType).data?.also {
                val selected = if (it.isEmpty()) null else it.elementAt(
                    Random.nextInt(it.size)
                )
                selected?.also {selected->
                    println("Selected header: ${selected.title}")
                    headerImage.value = selected
                }
            }
        }
    }


    /**
     * Each genres emission rebuilds genreItems with the all-genres item first. It then publishes a
     * new FilterHeaderModel that reuses the same orderItems, so the selected order carries over.
     */
    fun initialize() {
        updateHeaderImage()
        genres.observeForever {
            genreItems = arrayOf(allGenresItem) + it.map {
                ListSelectorItem(
                    WaitReadGenreModel(it)
                )
            }.toTypedArray()
            filterHeader.value =
                FilterHeaderModel(orderItems, genreItems)
        }
    }

    /**
     * Closes the executor behind the genres dispatcher once the view model is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        dispatcher.close()
    }


}
