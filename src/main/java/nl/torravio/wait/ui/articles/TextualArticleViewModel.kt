/*
 * Prepares a textual article for display by finding or downloading its zipped HTML bundle in the
 * app cache, then publishing that directory through articleDir. fetchArticleAccess first looks for
 * a cached index.html. Otherwise it asks the repository for access and downloads the zip with
 * OkHttp into a LiveData. It then collects that LiveData as a flow and extracts the entries. The
 * css text is loaded from a raw resource once, on first access.
 */
package nl.torravio.wait.ui.articles

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import app.net.results.ZipStreamResult
import nl.torravio.wait.R
import nl.torravio.wait.models.articles.TextualArticle
import nl.torravio.wait.repositories.TextualArticleRepository
import nl.torravio.wait.repositories.ZipDownloadCallback2
import nl.torravio.wait.util.WaitUtil
import okhttp3.OkHttpClient
import okhttp3.Request

class TextualArticleViewModel(application: Application) :
    AndroidViewModel(
        application
    ) {
    /**
     * Starts as null until an article directory is ready; values are posted from background work.
     */
    private val mutableArticleDir = MutableLiveData<File?>(null)

    /**
     * The directory the article was extracted to.
     */
    val articleDir: MutableLiveData<File?> = mutableArticleDir
    private val repository: TextualArticleRepository

    val css by lazy {
        val context = application.applicationContext
        // Falls back to empty text when readRawResourceText returns null.
        WaitUtil.readRawResourceText(context, R.raw.textual_magazine_css) ?: ""
    }

    init {
        // Reuses the repository's shared instance if one exists; otherwise it checks again inside
        // a lock on the companion before constructing a new one.
        repository = run {
            val INSTANCE = TextualArticleRepository.instance
            if (INSTANCE != null) {
                INSTANCE
            } else {
                val created =
                    synchronized(TextualArticleRepository.Companion) {
                        val INSTANCE: TextualArticleRepository
                        val instance = TextualArticleRepository.instance
                        if (instance != null) {
                            INSTANCE = instance
                        } else {
                            INSTANCE = TextualArticleRepository()
                        }
                        INSTANCE
                    }
                created
            }
        }
    }

    fun fetchArticleAccess(article: TextualArticle) {
        viewModelScope.launch(Dispatchers.IO) {
            val context = getApplication<Application>().applicationContext ?: return@launch
            val cacheDir = context.cacheDir ?: return@launch
            // The cache key combines publish time and id: millis 1000 and id 42 give
            // "article-1000-42", which is hashed into a stable folder name.
            val uid = "article-" + article.publishedAt.millis + "-" + article.id
            val hash = WaitUtil.md5Hex(uid)
            val articleDir = File("$cacheDir/articles/$hash")
            val articleFile = File(articleDir.toString() + "/index.html")
            // An existing index.html counts as a finished extraction, so no network call is made.
            if (articleFile.exists()) {
                mutableArticleDir.postValue(articleDir)
                return@launch
            }

            // Missing access data or a null zip URL ends the job quietly, without posting
            // anything.
            val articleAccess = repository.getArticleAccess(article.id).data ?: return@launch
            val url = articleAccess.zipUrl ?: return@launch
            val zipResult = MutableLiveData<ZipStreamResult>()
            val code = Request.Builder().apply {
                url(url)
                method("GET", null)
            }.build()
            // The download runs asynchronously, and the callback delivers its result into
            // zipResult.
            OkHttpClient().newCall(code).enqueue(ZipDownloadCallback2(zipResult))
            zipResult.asFlow().collect(object : FlowCollector<ZipStreamResult> {
                override suspend fun emit(value: ZipStreamResult) {
                    val stream = value.stream
                    if (stream != null) {
                        if (!articleDir.exists()) {
                            articleDir.mkdirs()
                        }
                        // Skips extracting again if an earlier emission already produced the
                        // index.
                        if (!articleFile.exists()) {
                            stream.use {
                                while (true) {
                                    val entry = it.nextEntry ?: break
                                    if (entry.isDirectory) {
                                        continue
                                    }
                                    // Reads only the current entry's bytes, because the zip stream
                                    // ends each read at the entry boundary.
                                    val fileData = it.readBytes()
                                    val target = File(articleDir.toString() + "/" + entry.name)
                                    // Skip entries that would end up outside the article directory
                                    if (!target.canonicalPath.startsWith(articleDir.canonicalPath + File.separator)) {
                                        continue
                                    }
                                    if (target.parentFile?.exists() != true) {
                                        target.parentFile?.mkdirs()
                                    }
                                    target.writeBytes(fileData)
                                }
                            }
                        }

                        // Posted even when the index was already present, so observers still
                        // receive the directory.
                        mutableArticleDir.postValue(articleDir)
                    }
                }
            })
        }
    }
}
