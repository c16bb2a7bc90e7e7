package app.mapping

import coil.request.k_2
import okhttp3.p_2

class ResponseBodyMapper : Mapper<p_2, Any> {
    /**
     * Passes one member of the body through unconverted.
     */
    override fun map(data: p_2, options: k_2) = data.i
}
