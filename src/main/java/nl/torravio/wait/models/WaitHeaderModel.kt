/*
 * Holds a header's title, icon and top padding as Ints for diffed lists, keyed by a random id that
 * is drawn once per instance.
 */
package nl.torravio.wait.models

import java.util.UUID

import com.idanatz.oneadapter.external.interfaces.Diffable

class WaitHeaderModel(val title: Int, val icon: Int, val paddingTop: Int = 0) : Diffable {

    /**
     * icon is not compared, and because each instance draws its own id, two separately built
     * headers do not match even when title and paddingTop are equal.
     */
    override fun areContentTheSame(other: Any): Boolean {
        return other is WaitHeaderModel && (
                this.title == other.title &&
                        this.paddingTop == other.paddingTop &&
                        this.id == other.id)
    }

    override val uniqueIdentifier: Long
        get() = id

    private var id = UUID.randomUUID().mostSignificantBits
}
