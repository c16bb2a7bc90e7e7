/*
 * Supplies the fragment's arguments bundle on demand, throwing IllegalStateException when the
 * fragment has no arguments.
 */
package nl.torravio.wait.ui.audiobook

import android.os.Bundle
import androidx.fragment.app.Fragment

class NavArgsProducer(private val fragment: Fragment) : () -> Bundle {
    override fun invoke(): Bundle {
        val bundle = fragment.arguments
        return bundle ?: throw IllegalStateException("Fragment $fragment has null arguments")
    }
}
