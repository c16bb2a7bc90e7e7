/*
 * Singleton s0_2 built with "protected_static" and true, overriding only b() and c(), which
 * returns r0_2.g_2.
 */
package app.visibility

import kotlin.reflect.jvm.internal.impl.descriptors.r0_2
import kotlin.reflect.jvm.internal.impl.descriptors.s0_2

object ProtectedStaticVisibility : s0_2("protected_static", true) {
  override fun b(): String {
    return "protected/*protected static*/"
  }

  override fun c(): s0_2 {
      return r0_2.g_2
  }
}
