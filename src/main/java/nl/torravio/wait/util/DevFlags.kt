package nl.torravio.wait.util

/** Developer switches (set from the dev mode screen). */
object DevFlags {
    /** Accept fixes from mock location providers. */
    @JvmField
    var allowMockLocation = false

    /** Mark reader windows FLAG_SECURE (no screenshots). */
    @JvmField
    var secureScreens = true
}
