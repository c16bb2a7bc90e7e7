/*
 * Maps an integer resource id to an android.resource URI under the context's own package, or to
 * null when the context's resources have no entry name for it or throw NotFoundException.
 */
package app.mapping

import android.content.ContentResolver.SCHEME_ANDROID_RESOURCE
import android.content.res.Resources
import android.net.Uri
import coil.request.Options

class ResourceIdMapper : Mapper<Int, Uri> {
    override fun map(data: Int, options: Options) =
        with(options.context) {
            val isValid = try {
                resources.getResourceEntryName(data) != null
            } catch (e: Resources.NotFoundException) {
                false
            }

            if (isValid) {
                Uri.parse("$SCHEME_ANDROID_RESOURCE://$packageName/$data")
            } else {
                null
            }
        }
}
