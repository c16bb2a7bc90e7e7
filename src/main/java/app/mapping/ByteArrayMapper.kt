/*
 * Wraps the byte array in a ByteBuffer that shares its contents.
 */
package app.mapping

import coil.request.Options
import java.nio.ByteBuffer

class ByteArrayMapper : Mapper<ByteArray, ByteBuffer> {
    override fun map(data: ByteArray, options: Options) = ByteBuffer.wrap(data)
}
