/*
 * Turns every outcome of a Retrofit request for a literature page into a NetResult posted on one
 * LiveData. The parsed body is sent as data. A null body becomes an error mapped from the HTTP
 * status. A failed call becomes UNKNOWN.
 */
package nl.torravio.wait.repositories

import androidx.lifecycle.MutableLiveData
import nl.torravio.wait.models.PaginatedModel
import nl.torravio.wait.models.literature.LiteraturePage
import nl.torravio.wait.networking.WaitNetError
import nl.torravio.wait.networking.WaitNetworking
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.net.results.NetResult

class LiteratureCallback(
    private val liveData: MutableLiveData<NetResult<PaginatedModel<LiteraturePage>>>
) : Callback<PaginatedModel<LiteraturePage>> {

    override fun onFailure(call: Call<PaginatedModel<LiteraturePage>>, t: Throwable) {
        println(t.message)
        val result = NetResult<PaginatedModel<LiteraturePage>>(error = WaitNetError.UNKNOWN)

        // postValue can be called from any thread, so Retrofit's callback thread does not matter
        // here.
        liveData.postValue(result)
    }

    override fun onResponse(c: Call<PaginatedModel<LiteraturePage>>, r: Response<PaginatedModel<LiteraturePage>>) {
        // Retrofit gives a null body for non-2xx replies and empty bodies; a 404, for example,
        // yields NetResult(null, toNetError(404)).
        val result = if (r.body() != null) {
            NetResult(r.body()!!)
        } else {
            NetResult<PaginatedModel<LiteraturePage>>(null, WaitNetworking.toNetError(r.raw().code))
        }

        liveData.postValue(result)
    }
}
