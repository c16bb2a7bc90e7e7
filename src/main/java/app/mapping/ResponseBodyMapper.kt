/*
 * Maps an OkHttp HttpUrl to its string form.
 */
package app.mapping

import coil.request.Options
import okhttp3.HttpUrl

class ResponseBodyMapper : Mapper<HttpUrl, Any> {
    override fun map(data: HttpUrl, options: Options) = data.toString()
}
