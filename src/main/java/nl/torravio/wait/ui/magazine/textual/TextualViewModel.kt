/*
 * Wraps the repository call for an iteration's textual packages in LiveData; each call builds a
 * new block that fetches once when first observed and emits that single result.
 */
package nl.torravio.wait.ui.magazine.textual

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import app.net.results.NetResult
import nl.torravio.wait.models.literature.MagazineIteration
import nl.torravio.wait.models.pdf.PdfTextualPackage
import nl.torravio.wait.repositories.LiteratureRepository

class TextualViewModel : ViewModel() {
    val repository = LiteratureRepository.getInstance()

    fun getTextualPackages(iteration: MagazineIteration): LiveData<NetResult<List<PdfTextualPackage>>> {
        return liveData {
            emit(repository.getMagazineTextualPackages(iteration.id))
        }
    }
}
