/*
 * Orders literature pages ascending by their page value; null arguments throw.
 */
package nl.torravio.wait.ui.magazine

import nl.torravio.wait.models.literature.LiteraturePage

class PageOrderComparator : Comparator<LiteraturePage> {
    override fun compare(a: LiteraturePage?, b: LiteraturePage?): Int {
        return compareValues(a!!.page, b!!.page)
    }
}
