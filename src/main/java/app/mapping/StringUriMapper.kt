package app.mapping

import android.net.Uri
import coil.request.k_2

internal class StringUriMapper : Mapper<String, Uri> {
    override fun map(data: String, options: k_2): Uri {
        return Uri.parse(data)
    }
}
