/*
 * Declares a read-only IR expression property for implementers to supply.
 */
package androidx.compose.compiler.plugins.kotlin.lower

import org.jetbrains.kotlin.ir.expressions.IrExpression

interface ExpressionProvider {
    val expression: IrExpression
}
