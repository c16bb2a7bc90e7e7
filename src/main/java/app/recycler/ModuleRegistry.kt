/*
 * Maps item classes to holder factories and gives each class a stable index in the order it was
 * first registered.
 */
package app.recycler

import com.idanatz.oneadapter.external.UnsupportedClassException
import magazine.MagazineListItem

class ModuleRegistry {

    val types: ArrayList<Class<MagazineListItem>> = ArrayList()
    val factories: LinkedHashMap<Class<MagazineListItem>, ViewHolderFactory<MagazineListItem>> = LinkedHashMap()

    /**
     * Registering a class again replaces its factory but keeps its original index.
     */
    fun register(type: Class<MagazineListItem>, factory: ViewHolderFactory<MagazineListItem>) {
        factories[type] = factory
        if (!types.contains(type))
            types.add(type)
    }

    fun indexOfModuleType(moduleType: Class<MagazineListItem>): Int {
        // Unregistered classes throw UnsupportedClassException instead of returning -1.
        if (!types.contains(moduleType)) throw UnsupportedClassException("${moduleType.simpleName} not registered as an Module data type.")
        return types.indexOf(moduleType)
    }

}
