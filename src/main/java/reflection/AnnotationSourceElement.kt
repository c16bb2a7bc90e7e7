/*
 * Wraps an annotation instance as an i0_2 whose b method does nothing.
 */
package reflection

import kotlin.reflect.jvm.internal.impl.descriptors.i0_2

class AnnotationSourceElement(val annotation: Annotation) : i0_2 {
    override fun b() {}
}
