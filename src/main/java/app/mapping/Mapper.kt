/*
 * Converts request data to another type, or null when inapplicable.
 */
package app.mapping

import coil.request.Options

interface Mapper<in T : Any, out V : Any> {
    fun map(data: T, options: Options): V?
}
