/*
 * Rewrites an android.resource URI naming a resource by type and name into one using its numeric
 * id, looked up in the authority package's resources; other URIs map to null.
 */
package app.mapping

import android.content.ContentResolver.SCHEME_ANDROID_RESOURCE
import android.net.Uri
import coil.request.Options

class AndroidResourceMapper : Mapper<Uri, Uri> {
    override fun map(data: Uri, options: Options) = if (isApplicable(data)) {
        val authority = data.authority
        val resources = options.context.packageManager.getResourcesForApplication(authority.orEmpty())
        // For .../drawable/icon, segment 0 is "drawable" and segment 1 "icon"; an id of 0 means no
        // match, so check throws.
        val id = resources.getIdentifier(data.pathSegments[1], data.pathSegments[0], authority)
        check(id != 0) { "Invalid android.resource URI: $data" }

        Uri.parse("$SCHEME_ANDROID_RESOURCE://$authority/$id")
    } else {
        null
    }

    private fun isApplicable(data: Uri) = data.scheme == SCHEME_ANDROID_RESOURCE &&
        !data.authority.isNullOrBlank() &&
        data.pathSegments.size == 2
}
