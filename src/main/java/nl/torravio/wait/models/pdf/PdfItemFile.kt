/*
 * Holds the URL of a PDF file, referenced from PdfItemable.
 */
package nl.torravio.wait.models.pdf

data class PdfItemFile(
    var url: String
)
