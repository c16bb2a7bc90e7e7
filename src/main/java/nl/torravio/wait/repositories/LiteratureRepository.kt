/*
 * Fetches literature data through the api client and wraps each HTTP response in a NetResult: the
 * body as data, or an error built from the status code when the body is null. Only article lists,
 * genre-filtered pages and genre lists are cached in memory. getContent and getContentWithGenre
 * first look in nested maps keyed by order and then by type, and write back through the private
 * save helpers only after a successful fetch. Every other call goes to the network each time, and
 * getInstance hands out one shared repository.
 */
package nl.torravio.wait.repositories

import app.net.results.NetResult
import java.util.EnumMap
import nl.torravio.wait.models.Genre
import nl.torravio.wait.models.HeaderImage
import nl.torravio.wait.models.PaginatedModel
import nl.torravio.wait.models.literature.AudioBookBit
import nl.torravio.wait.models.literature.AudioBookBitUrl
import nl.torravio.wait.models.literature.Literature
import nl.torravio.wait.models.literature.LiteratureEpub
import nl.torravio.wait.models.literature.LiteratureOrder
import nl.torravio.wait.models.literature.LiteratureType
import nl.torravio.wait.models.literature.MagazineIteration
import nl.torravio.wait.models.pdf.PdfTextualPackage
import nl.torravio.wait.networking.WaitNetworking

class LiteratureRepository : BaseRepository() {
    /**
     * Three-level lookup of order, then type, then article id; it is filled only by
     * saveContentInCache.
     */
    val contentCache = EnumMap<LiteratureOrder, EnumMap<LiteratureType, HashMap<Int, NetResult<Literature>>>>(LiteratureOrder::class.java)
    /**
     * Same layout as contentCache, but the innermost key is the pair (genreId, page), so each page
     * of a genre is stored separately; genre 3, page 2 is keyed as Pair(3, 2).
     */
    val contentWithGenreCache = EnumMap<LiteratureOrder, EnumMap<LiteratureType, HashMap<Pair<Int, Int>, NetResult<Literature>>>>(LiteratureOrder::class.java)
    /**
     * Genre lists per type; getGenres treats an empty list here as a miss.
     */
    val genreCache = EnumMap<LiteratureType, List<Genre>>(LiteratureType::class.java)

    suspend fun getAudioBookBitUrl(audioBookBit: AudioBookBit) = api.getAudioBookBitUrl(audioBookBit.id).run {
        // A null body becomes an error built from code(), whatever the status; the same pattern
        // repeats in the other pass-through calls below.
        body()?.let { NetResult(data = it) } ?: NetResult(error = WaitNetworking.toNetError(code()))
    }

    suspend fun getAudioBookBits(audioBookId: Int) = api.getAudioBookBits(audioBookId).run {
        body()?.let { NetResult(data = it) } ?: NetResult(error = WaitNetworking.toNetError(code()))
    }

    suspend fun getContent(articleId: Int, type: LiteratureType, order: LiteratureOrder): NetResult<Literature> {
        // A cached entry is returned only when it holds data; otherwise the lookup falls through
        // to a new request.
        contentCache[order]?.get(type)?.get(articleId)?.run {
            if (this.data != null) return this
        }

        val response = api.getLiterature(articleId, type.value, order.value)
        // Only successful bodies are cached, so a failed request leaves nothing stored and the
        // next call retries.
        return response.body()?.let {
            NetResult(data = it).also { saveContentInCache(articleId, type, order, it) }
        } ?: NetResult(error = WaitNetworking.toNetError(response.code()))
    }

    suspend fun getContentWithGenre(genreId: Int, page: Int, type: LiteratureType, order: LiteratureOrder): NetResult<Literature> {
        contentWithGenreCache[order]?.get(type)?.get(Pair(genreId, page))?.run {
            if (this.data != null) return this
        }

        val response = api.getLiteraturesWithGenre(genreId, page, type.value, order.value)
        return response.body()?.let {
            NetResult(data = it).also { saveContentWithGenreInCache(genreId, page, type, order, it) }
        } ?: NetResult(error = WaitNetworking.toNetError(response.code()))
    }

    private fun saveContentInCache(articleId: Int, type: LiteratureType, order: LiteratureOrder, literature: NetResult<Literature>) {
        // The inner maps are created on demand, which keeps the !! dereferences on the next two
        // lines from meeting null.
        if (!contentCache.containsKey(order)) contentCache[order] = EnumMap(LiteratureType::class.java)
        if (!contentCache[order]!!.containsKey(type)) contentCache[order]!![type] = HashMap()
        contentCache[order]!![type]!![articleId] = literature
    }

    private fun saveContentWithGenreInCache(genreId: Int, page: Int, type: LiteratureType, order: LiteratureOrder, literature: NetResult<Literature>) {
        if (!contentWithGenreCache.containsKey(order)) contentWithGenreCache[order] = EnumMap(LiteratureType::class.java)
        if (!contentWithGenreCache[order]!!.containsKey(type)) contentWithGenreCache[order]!![type] = HashMap()
        contentWithGenreCache[order]!![type]!![Pair(genreId, page)] = literature
    }

    suspend fun getEpub(literatureId: Int) = api.getEpub(literatureId).run {
        body()?.let { NetResult(data = it) } ?: NetResult(error = WaitNetworking.toNetError(code()))
    }

    suspend fun getGenres(type: LiteratureType): NetResult<List<Genre>> {
        genreCache[type]?.run {
            // A non-empty cached list is returned without a request; an empty one causes a
            // refetch.
            if (isNotEmpty()) return NetResult(data = this)
        }

        val response = api.getLiteratureGenres(type.value)
        return response.body()?.let { genres ->
            genreCache[type] = genres
            NetResult(data = genres)
        } ?: NetResult(error = WaitNetworking.toNetError(response.code()))
    }

    suspend fun getHeaderImages(type: LiteratureType) = api.getHeaderImages(type.value).run {
        body()?.let { NetResult(data = it) } ?: NetResult(error = WaitNetworking.toNetError(code()))
    }

    suspend fun getMagazineIterations(page: Int, pageSize: Int) = api.getMagazineIterations(page, pageSize).run {
        body()?.let { NetResult(data = it) } ?: NetResult(error = WaitNetworking.toNetError(code()))
    }

    suspend fun getMagazineTextualPackages(iterationId: Int) = api.getMagazineTextualPackages(iterationId).run {
        body()?.let { NetResult(data = it) } ?: NetResult(error = WaitNetworking.toNetError(code()))
    }

    suspend fun searchContent(query: String, page: Int, type: LiteratureType, order: LiteratureOrder) = api.searchLiterature(query, page, type.value, order.value).run {
        body()?.let { NetResult(data = it) } ?: NetResult(error = WaitNetworking.toNetError(code()))
    }

    suspend fun searchContentWithGenre(genreId: Int, query: String, page: Int, type: LiteratureType, order: LiteratureOrder) = api.searchLiteraturesWithGenre(genreId, query, page, type.value, order.value).run {
        body()?.let { NetResult(data = it) } ?: NetResult(error = WaitNetworking.toNetError(code()))
    }

    companion object {
        /**
         * Volatile makes the assignment in getInstance visible to other threads without their
         * taking the lock.
         */
        @Volatile
        private var instance: LiteratureRepository? = null

        /**
         * The second null check inside synchronized stops two threads that both passed the first
         * check from each creating a repository.
         */
        fun getInstance() = instance ?: synchronized(this) {
            instance ?: LiteratureRepository().also { instance = it }
        }
    }
}
