/*
 * Holds the watch screen title as a string resource id, with writes kept private and only a
 * read-only LiveData exposed.
 */
package nl.torravio.wait.ui.watch

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import nl.torravio.wait.R

class WatchViewModel : ViewModel() {

    private val _title = MutableLiveData<Int>().apply {
        value = R.string.title_watch
    }
    val title : LiveData<Int> = _title
}
