/*
 * Wraps eleven inherited IR visit methods in private helpers, each passing its argument unchanged
 * to the superclass implementation for that element kind and returning the result. The companion
 * pairs each helper with a static callSuper entry point of the same kind. It also adds unsupported
 * and unsupportedFallback, which have no helper. DEFAULT_FLAGS is a compile-time constant of zero.
 */
package androidx.compose.compiler.plugins.kotlin.lower

import org.jetbrains.kotlin.ir.IrStatement
import org.jetbrains.kotlin.ir.declarations.IrClass
import org.jetbrains.kotlin.ir.declarations.IrEnumEntry
import org.jetbrains.kotlin.ir.declarations.IrSimpleFunction
import org.jetbrains.kotlin.ir.declarations.IrValueParameter
import org.jetbrains.kotlin.ir.declarations.IrVariable
import org.jetbrains.kotlin.ir.expressions.IrBlock
import org.jetbrains.kotlin.ir.expressions.IrBlockBody
import org.jetbrains.kotlin.ir.expressions.IrBody
import org.jetbrains.kotlin.ir.expressions.IrComposite
import org.jetbrains.kotlin.ir.expressions.IrExpression
import org.jetbrains.kotlin.ir.expressions.IrSetField
import org.jetbrains.kotlin.ir.expressions.IrSetValue
import org.jetbrains.kotlin.ir.expressions.IrWhen

class IrVisitorBridge : a_2() {
    // The static helpers below go through a null bridge, so each of them always throws.
    companion object {
        const val DEFAULT_FLAGS = 0

        /**
         * The private helpers can be named from here because a companion object may call its outer
         * class's private members on an instance of that class.
         */
        @JvmStatic
        fun callSuperVisitVariable(variable: IrVariable) {
            (null as IrVisitorBridge?)!!.superVisitVariable(variable)
            throw NullPointerException()
        }

        @JvmStatic
        fun callSuperVisitWhen(`when`: IrWhen) {
            (null as IrVisitorBridge?)!!.superVisitWhen(`when`)
            throw NullPointerException()
        }

        /**
         * unsupported and unsupportedFallback take no argument and match no helper; their bodies
         * are the throw alone.
         */
        @JvmStatic
        fun unsupported() {
            throw NullPointerException()
        }

        @JvmStatic
        fun unsupportedFallback() {
            throw NullPointerException()
        }

        @JvmStatic
        fun callSuperVisitBlock(block: IrBlock) {
            (null as IrVisitorBridge?)!!.superVisitBlock(block)
            throw NullPointerException()
        }

        @JvmStatic
        fun callSuperVisitBlockBody(body: IrBlockBody) {
            (null as IrVisitorBridge?)!!.superVisitBlockBody(body)
            throw NullPointerException()
        }

        @JvmStatic
        fun callSuperVisitClass(irClass: IrClass) {
            (null as IrVisitorBridge?)!!.superVisitClass(irClass)
            throw NullPointerException()
        }

        @JvmStatic
        fun callSuperVisitComposite(composite: IrComposite) {
            (null as IrVisitorBridge?)!!.superVisitComposite(composite)
            throw NullPointerException()
        }

        @JvmStatic
        fun callSuperVisitEnumEntry(entry: IrEnumEntry) {
            (null as IrVisitorBridge?)!!.superVisitEnumEntry(entry)
            throw NullPointerException()
        }

        @JvmStatic
        fun callSuperVisitSetField(field: IrSetField) {
            (null as IrVisitorBridge?)!!.superVisitSetField(field)
            throw NullPointerException()
        }

        @JvmStatic
        fun callSuperVisitSetValue(value: IrSetValue) {
            (null as IrVisitorBridge?)!!.superVisitSetValue(value)
            throw NullPointerException()
        }

        @JvmStatic
        fun callSuperVisitSimpleFunction(function: IrSimpleFunction) {
            (null as IrVisitorBridge?)!!.superVisitSimpleFunction(function)
            throw NullPointerException()
        }

        @JvmStatic
        fun callSuperVisitValueParameter(parameter: IrValueParameter) {
            (null as IrVisitorBridge?)!!.superVisitValueParameter(parameter)
            throw NullPointerException()
        }
    }

    /**
     * Return types follow the superclass signatures. Declarations and variables yield IrStatement
     * and block bodies yield IrBody, while when, block, composite, field-set and value-set visits
     * yield IrExpression.
     */
    private fun superVisitVariable(p0: IrVariable): IrStatement = super.visitVariable(p0)

    private fun superVisitWhen(p0: IrWhen): IrExpression = super.visitWhen(p0)

    private fun superVisitBlock(p0: IrBlock): IrExpression = super.visitBlock(p0)

    private fun superVisitBlockBody(p0: IrBlockBody): IrBody = super.visitBlockBody(p0)

    private fun superVisitClass(p0: IrClass): IrStatement = super.visitClass(p0)

    private fun superVisitComposite(p0: IrComposite): IrExpression = super.visitComposite(p0)

    private fun superVisitEnumEntry(p0: IrEnumEntry): IrStatement = super.visitEnumEntry(p0)

    private fun superVisitSetField(p0: IrSetField): IrExpression = super.visitSetField(p0)

    private fun superVisitSetValue(p0: IrSetValue): IrExpression = super.visitSetValue(p0)

    private fun superVisitSimpleFunction(p0: IrSimpleFunction): IrStatement = super.visitSimpleFunction(p0)

    private fun superVisitValueParameter(p0: IrValueParameter): IrStatement = super.visitValueParameter(p0)
}
