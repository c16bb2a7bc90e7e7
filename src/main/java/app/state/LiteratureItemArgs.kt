/*
 * Argument holder carrying a single LiteratureItem as its only field.
 */
package app.state

import nl.torravio.wait.models.literature.LiteratureItem

class LiteratureItemArgs(val item : LiteratureItem)
