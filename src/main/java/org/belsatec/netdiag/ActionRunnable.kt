/*
 * Adapts a no-argument lambda to Runnable; each run call invokes it once.
 */
package org.belsatec.netdiag

class ActionRunnable(val action: () -> Unit) : Runnable {
    override fun run() {
        action()
    }
}
