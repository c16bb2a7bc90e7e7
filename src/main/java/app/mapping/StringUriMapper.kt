/*
 * Parses any string into a Uri and never returns null.
 */
package app.mapping

import android.net.Uri
import coil.request.Options

internal class StringUriMapper : Mapper<String, Uri> {
    override fun map(data: String, options: Options): Uri {
        return Uri.parse(data)
    }
}
