package app.platformrandom

import java.util.concurrent.ThreadLocalRandom
import kotlin.random.Random

/** A Random backed by the calling thread's ThreadLocalRandom. */
class PlatformRandom : Random() {
    override fun nextBits(bitCount: Int): Int =
        ThreadLocalRandom.current().nextInt().ushr(32 - bitCount) and (-bitCount).shr(31)
}
