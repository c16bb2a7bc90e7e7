/*
 * Holds a provider and a class finder, plus an initially empty concurrent map of MemberScope
 * values keyed by b_2.
 */
package reflection

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.jvm.internal.impl.load.kotlin.f_2
import kotlin.reflect.jvm.internal.impl.name.b_2
import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope

class PackageFragmentCache(val provider: f_2, val classFinder: ClassFinder?) {

    val scopeCache: ConcurrentHashMap<b_2, MemberScope> = ConcurrentHashMap()

}
