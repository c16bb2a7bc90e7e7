/*
 * Implements Function1<Surrounding, Unit> with an empty invoke, so passing it as a handler makes a
 * press do nothing.
 */
package nl.torravio.wait.modules

import nl.torravio.wait.models.surrounding.Surrounding

class LocationsAdapterModuleOnSurroundingPressed1 :
    Function1<Surrounding, Unit> {
    override fun invoke(surrounding: Surrounding) {
    }
}
