package equality

/**
 * A service interface that allows checking whether two values are equivalent.
 */
internal interface EqualityChecker {
    /**
     * Either argument may be null, so implementations must handle null on both sides.
     */
    fun isEquivalent(lhs: Any?, rhs: Any?): Boolean

    fun isDistinct(lhs: Any?, rhs: Any?): Boolean
}
