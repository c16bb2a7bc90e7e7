/*
 * Loads content-credit purchase history one page at a time and collects the results in a single
 * list held in LiveData. purchases and purchaseHistory are the same MutableLiveData instance, so
 * observers of either see every update. The pagination kept from the last response decides which
 * page the next call requests.
 */
package nl.torravio.wait.ui.account

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import nl.torravio.wait.models.PaginatedModel
import nl.torravio.wait.models.content_credits.HistoricContentCreditPurchase
import nl.torravio.wait.models.pagination.Pagination
import nl.torravio.wait.repositories.ContentCreditsRepository

class LoggedInViewModel : ViewModel() {
  private val contentCreditsRepository = ContentCreditsRepository.getInstance()
  private val historicPurchases = MutableLiveData(listOf<HistoricContentCreditPurchase>())
  val purchases: MutableLiveData<List<HistoricContentCreditPurchase>> = historicPurchases
  val purchaseHistory: MutableLiveData<List<HistoricContentCreditPurchase>> = historicPurchases
  private var pagination: Pagination? = null

  fun getMoreContentCreditPurchasesHistory() {
    viewModelScope.launch {
      // With no earlier response, page 1 is requested. After a response whose currentPage was 2,
      // page 3 is requested.
      val nextPage = (pagination?.currentPage ?: 0) + 1

      // The result is applied inside this coroutine, so calls made close together may request the
      // same page before pagination is updated.
      val res = contentCreditsRepository.getContentCreditPurchasesHistory(nextPage)
      val data = res.data as PaginatedModel<HistoricContentCreditPurchase>?

      pagination = data?.meta?.pagination

      // Newly loaded purchases go in front of the ones already loaded
      historicPurchases.value =
          (data?.data?.toList() ?: listOf()) +
              (historicPurchases.value ?: listOf())
    }
  }
}
