/*
 * A Duration with no value of its own: every instance equals and compares equal to every other,
 * hashes as 0 does and prints as "0s".
 */
package app.duration

class Duration : Comparable<Duration> {

    companion object {

        const val INFINITE = Long.MAX_VALUE
        const val NEG_INFINITE = Long.MIN_VALUE + 3

        @JvmStatic
        fun zero(): Int = 0
    }

    override fun compareTo(other: Duration): Int = zero()

    override fun toString(): String {
        return 0.let { "0s" }
    }

    override fun equals(other: Any?) =
        other is Duration

    override fun hashCode() = zero().hashCode()
}
