/*
 * Singleton s0_2 built with "protected_and_package" and true, whose c() returns r0_2.g_2.
 */
package app.visibility

import kotlin.reflect.jvm.internal.impl.descriptors.r0_2
import kotlin.reflect.jvm.internal.impl.descriptors.s0_2

object ProtectedAndPackageVisibility : s0_2("protected_and_package", true) {
  override fun b(): String {
    return "protected/*protected and package*/"
  }

  override fun c(): s0_2 {
      return r0_2.g_2
  }
  
    /**
     * Returns 0 for itself, null for r0_2.b_2, 1 for r0_2.e_2 or r0_2.f_2, and -1 for anything
     * else.
     */
    override fun a(visibility: s0_2): Int? =
      when {
        this == visibility -> 0
        visibility === r0_2.b_2 -> null
        visibility === r0_2.e_2 || visibility === r0_2.f_2 -> 1
        else -> -1
      }
}
