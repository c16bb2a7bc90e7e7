package nl.torravio.wait.ui.books

import androidx.lifecycle.ViewModel
import nl.torravio.wait.repositories.LiteratureRepository

class BookViewModel() : ViewModel() {
    /**
     * The repository comes from LiteratureRepository.getInstance() and is not built here.
     */
    val repository = LiteratureRepository.getInstance()
}
