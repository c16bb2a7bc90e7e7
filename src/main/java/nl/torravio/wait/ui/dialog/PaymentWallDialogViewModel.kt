package nl.torravio.wait.ui.dialog

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.map
import nl.torravio.wait.repositories.AdRepository

class PaymentWallDialogViewModel(application: Application) : AndroidViewModel(application) {
	
	init {
		// AdRepository.loadAd runs once per view model instance, during construction.
		val state = AdRepository.loadAd().loadingState
		state.map {
			// the reward amount is the same for every loading state
			when (it) {
				else -> 15
			}
		}
	}
}
