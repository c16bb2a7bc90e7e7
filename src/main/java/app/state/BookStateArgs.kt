/*
 * Argument holder that accepts a BookState but keeps no field.
 */
package app.state

import nl.torravio.wait.models.literature.BookState

class BookStateArgs(@Suppress("UNUSED_PARAMETER") state : BookState)
