/*
 * Singleton s0_2 built with "package" and false; a() returns 0 for itself, 1 for r0_2.e_2 or
 * r0_2.f_2, and -1 otherwise.
 */
package app.visibility

import kotlin.reflect.jvm.internal.impl.descriptors.r0_2
import kotlin.reflect.jvm.internal.impl.descriptors.s0_2

object PackageVisibility : s0_2("package", false) {
  override fun b(): String {
    return "public/*package*/"
  }

  override fun c(): s0_2 {
    return r0_2.g_2
  }
  
  override fun a(visibility: s0_2): Int? =
    when {
      this === visibility -> 0
      visibility === r0_2.e_2 || visibility === r0_2.f_2 -> 1
      else -> -1
    }
}
