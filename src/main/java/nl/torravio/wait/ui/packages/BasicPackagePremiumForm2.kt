/*
 * Singleton no-argument callback that fits any () -> Unit slot, and calling it has no effect.
 */
package nl.torravio.wait.ui.packages

internal object BasicPackagePremiumForm2 : () -> Unit {
    override fun invoke() {
    }
}
