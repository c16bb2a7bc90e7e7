/*
 * Models consumption as exactly three cases, each keyed by one integer id; copy() duplicates any
 * case without the caller knowing its subtype.
 */
package nl.torravio.wait.models

sealed class WaitConsumption {
    abstract fun copy(): WaitConsumption

    data class Magazine(
        val iterationId: Int
    ) : WaitConsumption() {
        /**
         * Passing the id selects the generated data-class copy, not this override.
         */
        override fun copy(): WaitConsumption = copy(iterationId)
    }

    data class Book(
        val literatureItemId: Int
    ) : WaitConsumption() {
        override fun copy(): WaitConsumption = copy(literatureItemId)
    }

    data class Audiobook(
        val literatureItemId: Int
    ) : WaitConsumption() {
        override fun copy(): WaitConsumption = copy(literatureItemId)
    }
}
