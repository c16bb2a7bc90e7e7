/*
 * Answers lookups through the given class loader. Method a builds a dotted name from request.a and
 * asks d_2.q to load it. It wraps any hit in j_2 and returns null otherwise. Method b always wraps
 * the name in u_2, and c does nothing.
 */
package reflection

import coil.compose.d_2
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.j_2
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.u_2
import kotlin.reflect.jvm.internal.impl.load.java.i_2
import kotlin.reflect.jvm.internal.impl.name.b_2
import kotlin.reflect.jvm.internal.impl.name.c_2
import kotlin.text.k_2

class ClassLoaderFinder(private val loader: ClassLoader?) : i_2 {

    override fun a(request: i_2.a_2): j_2? {
        val classId: b_2 = request.a
        val packageFqName: c_2 = classId.h()
        val binaryClassName = k_2.v(classId.i().b(), '.', '$')
        // With package com.example and binary name X this gives com.example.X; when d() holds, the
        // package prefix is skipped.
        val fqName =
            if (!packageFqName.d())
                packageFqName.b() + "." + binaryClassName
            else
                binaryClassName
        val klass = d_2.q(loader, fqName)
        return if (klass != null) j_2(klass) else null
    }

    override fun b(fqName: c_2): u_2? {
        return u_2(fqName)
    }

    override fun c(packageFqName: c_2) {
    }
}
