/*
 * Defines a subclass that adds only a companion stub, which throws NullPointerException when
 * called.
 */
package androidx.compose.compiler.plugins.kotlin.lower

class NoOpLowering : androidx.compose.compiler.plugins.kotlin.lower.decoys.a_2() {
    companion object {

        @JvmStatic
        fun unsupportedStub() {
            throw NullPointerException()
        }
    }

}
