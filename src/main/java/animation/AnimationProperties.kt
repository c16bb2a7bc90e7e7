package animation

import androidx.dynamicanimation.animation.FloatPropertyCompat
import androidx.dynamicanimation.animation.FloatValueHolder

/** The property a spring animation drives: the value of its FloatValueHolder target. */
object AnimationProperties {
    @JvmField
    val springProperty: FloatPropertyCompat<Any> = object : FloatPropertyCompat<Any>("springValue") {
        override fun getValue(holder: Any): Float = (holder as FloatValueHolder).value

        override fun setValue(holder: Any, value: Float) {
            (holder as FloatValueHolder).value = value
        }
    }
}
