package nl.torravio.wait.ui.account

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import nl.torravio.wait.models.content_credits.HistoricContentCreditPurchase
import nl.torravio.wait.models.pagination.Pagination
import nl.torravio.wait.repositories.ContentCreditsRepository

class LoggedInViewModel : ViewModel() {

    private val contentCreditsRepository = ContentCreditsRepository.getInstance()
    private val historicPurchases = MutableLiveData<List<HistoricContentCreditPurchase>>()
    /**
     * The same instance as historicPurchases, so a value set through either reaches the same
     * observers.
     */
    val purchases: MutableLiveData<List<HistoricContentCreditPurchase>> = historicPurchases
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var pagination: Pagination
}
