/*
 * Pairs an id with an optional PDF file that may be null.
 */
package nl.torravio.wait.models.pdf

data class PdfItemable(
    var id: Int,
    var pdf: PdfItemFile?
    )
