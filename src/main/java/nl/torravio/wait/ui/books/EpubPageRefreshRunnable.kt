/*
 * Republishes the fragment's chapter list through postValue, so any thread may run it.
 */
package nl.torravio.wait.ui.books

class EpubPageRefreshRunnable(private val fragment: EpubFragment) : Runnable {
    override fun run() {
        fragment.chaptersLiveData.postValue(fragment.chapterList)
    }
}
