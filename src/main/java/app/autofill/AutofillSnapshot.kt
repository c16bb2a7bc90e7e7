package app.autofill

/**
 * A marker type with no fields, so equality depends only on the runtime type.
 */
class AutofillSnapshot {

    // Instances carry no state, so any two snapshots are equal.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AutofillSnapshot) return false
        return true
    }

    // No hash is defined for this type; calling it always fails.
    override fun hashCode(): Int {
        throw NullPointerException()
    }
}
