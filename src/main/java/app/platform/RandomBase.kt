package app.platform

import kotlin.random.Random

/** Supplies the platform's default Random. */
abstract class RandomBase {
    abstract fun createRandom(): Random
}
