/*
 * Singleton no-argument callback that fits any () -> Unit slot, and calling it has no effect.
 */
package nl.torravio.wait.ui.packages

internal object BasicPackagePremiumForm1 : () -> Unit {
    override fun invoke() {
    }
}
