package nl.torravio.wait.repositories

import q7.b_2
import q7.j_2

class AdLoadCallback(
    private val manager: AdManager
) : b_2() {
    /**
     * The error is only printed; a null error prints an empty line.
     */
    override fun c(adError: j_2?) {
        println(adError?.b ?: "")
    }

    override fun f() {
    }
}
