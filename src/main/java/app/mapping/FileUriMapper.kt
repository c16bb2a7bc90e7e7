package app.mapping

import android.net.Uri
import coil.request.Options
import java.io.File

internal class FileUriMapper : Mapper<Any, File> {
    override fun map(data: Any, options: Options): File? {
        // The cast throws for any data that is not a Uri.
        val uri = data as Uri
        if (!isApplicable(uri)) return null

        // Strips the scheme so the remaining string is a plain file path
        val fileUri = if (uri.scheme != null) uri.buildUpon().scheme(null).build() else uri
        return File(fileUri.toString())
    }

    private fun isApplicable(uri: Uri): Boolean {
        // Asset paths are rejected even under the file scheme, as are paths without a leading
        // slash or segment.
        val isAssetUri = uri.scheme == "file" && uri.pathSegments.firstOrNull() == "android_asset"
        return !isAssetUri &&
            (uri.scheme == null || uri.scheme == "file") &&
            uri.path.orEmpty().startsWith('/') &&
            uri.pathSegments.firstOrNull() != null
    }
}
