/*
 * A named chapter entry with an href, an id and a depth, diffed through a hash of its name joined
 * with its href.
 */
package nl.torravio.wait.models.literature

import com.idanatz.oneadapter.external.interfaces.Diffable

import nl.torravio.wait.util.WaitUtil

class LiteratureChapter(val name: String, var href: String, var id: String, val depth: Int) : Diffable {
	override fun areContentTheSame(other: Any): Boolean {
		return (other is LiteratureChapter && uniqueIdentifier == other.uniqueIdentifier)
	}

	fun getEncodedID(): String {
        return WaitUtil.md5Hex(href) ?: ""
    }

    override val uniqueIdentifier: Long
        get() {
	        // Name and href are joined before hashing, so name "a" with href "bc" matches name
	        // "ab" with href "c".
	        return ("$name$href".hashCode().toLong())
        }
}
