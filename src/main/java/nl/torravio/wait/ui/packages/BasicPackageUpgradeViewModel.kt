/*
 * Sends ambassador and upgrade requests to a repository and tracks their progress in one shared
 * state. Each request reads the current session id from SessionManager at the moment it runs and
 * passes it along with the form fields. Both request methods return a LiveData that sets LOADING,
 * emits the repository response and then sets SUCCESS. Because both write the same state,
 * whichever request ran last decides what observers see. upgrade waits on the upgrade request's
 * LiveData through the await extension.
 */
package nl.torravio.wait.ui.packages

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import nl.torravio.wait.extensions.await
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.repositories.SurroundingPackageUpgradeRepository

class BasicPackageUpgradeViewModel : ViewModel() {

    private val repository = SurroundingPackageUpgradeRepository.getInstance();
    /**
     * Starts at NONE until a request block actually runs.
     */
    private val mutableState = MutableLiveData(State.NONE)
    val state: LiveData<State> = mutableState

    /**
     * A liveData block starts only when its LiveData has an active observer, so state stays
     * unchanged until the result is observed.
     */
    fun doAmbassadorRequest(name: String, email: String, comment: String) = liveData {
        mutableState.value = State.LOADING
        val response = repository.requestAmbassador(name, SessionManager.getInstance().currentSessionId, email, comment)
        emit(response)
        mutableState.value = State.SUCCESS
    }

    fun doUpgradeRequest(name: String, email: String, comment: String) = liveData {
        mutableState.value = State.LOADING
        val response = repository.requestUpgrade(name, SessionManager.getInstance().currentSessionId, email, comment)
        emit(response)
        mutableState.value = State.SUCCESS
    }

    /**
     * The premium form's request. The price is the one the form offered; the request itself
     * carries name, session place, e-mail and comment.
     */
    @Suppress("UNUSED_PARAMETER")
    suspend fun upgrade(name: String, email: String, comment: String, price: String) =
        doUpgradeRequest(name, email, comment).await()

    enum class State {
        NONE, LOADING, SUCCESS
    }
}
