package app.mapping

import coil.request.k_2
import java.nio.ByteBuffer

class ByteArrayMapper : Mapper<ByteArray, ByteBuffer> {
    /**
     * wrap shares the array, so later writes to data show through.
     */
    override fun map(data: ByteArray, options: k_2) = ByteBuffer.wrap(data)
}
