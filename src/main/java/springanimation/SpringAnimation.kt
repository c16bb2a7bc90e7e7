package springanimation

/** A DynamicAnimation driven by a SpringForce; a new final position waits in pendingFinalPosition. */
class SpringAnimation(target: Any) : DynamicAnimation<SpringAnimation>(target) {
    @JvmField
    var spring: SpringForce = SpringForce()

    @JvmField
    var pendingFinalPosition: Float = Float.MAX_VALUE

    @JvmField
    var pendingStart: Boolean = false
}
