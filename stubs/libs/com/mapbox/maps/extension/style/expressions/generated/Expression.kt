// Stand-in for Mapbox Maps' style expressions (Mapbox Maps is not served here): the operators the
// app's layers use (literal, get, >=, case, match), built with the DSL and evaluated against a
// feature's properties.
package com.mapbox.maps.extension.style.expressions.generated

import com.mapbox.geojson.Feature

class Expression private constructor(val operator: String, val arguments: List<Expression>, private val value: Any?) {

    /**
     * Any operator other than these five yields null.
     */
    fun evaluate(feature: Feature): Any? = when (operator) {
        "literal" -> value
        "get" -> (arguments[0].value as String).let { key ->
            val element = if (feature.hasProperty(key)) feature.getProperty(key) else null
            when {
                element == null || element.isJsonNull -> null
                element.isJsonPrimitive && element.asJsonPrimitive.isNumber -> element.asDouble
                element.isJsonPrimitive && element.asJsonPrimitive.isBoolean -> element.asBoolean
                else -> element.asString
            }
        }
        ">=" -> compare(arguments[0].evaluate(feature), arguments[1].evaluate(feature))?.let { it >= 0 } ?: false
        "case" -> {
            var result: Any? = null
            var i = 0
            while (i + 1 < arguments.size) {
                if (arguments[i].evaluate(feature) == true) { result = arguments[i + 1].evaluate(feature); break }
                i += 2
            }
            if (i + 1 >= arguments.size) result = arguments.lastOrNull()?.evaluate(feature)
            result
        }
        "match" -> {
            val input = arguments[0].evaluate(feature)
            var result: Any? = arguments.last().evaluate(feature)
            var i = 1
            while (i + 1 < arguments.size) {
                if (equal(arguments[i].evaluate(feature), input)) { result = arguments[i + 1].evaluate(feature); break }
                i += 2
            }
            result
        }
        else -> null
    }

    /**
     * Values of different types give null here, so >= yields false, whereas Mapbox treats such a
     * comparison as an evaluation error.
     */
    private fun compare(a: Any?, b: Any?): Int? = when {
        a is Number && b is Number -> a.toDouble().compareTo(b.toDouble())
        a is String && b is String -> a.compareTo(b)
        else -> null
    }

    private fun equal(a: Any?, b: Any?): Boolean =
        if (a is Number && b is Number) a.toDouble() == b.toDouble() else a == b

    open class ExpressionBuilder(val operator: String) {
        internal val arguments = ArrayList<Expression>()
        fun literal(value: String) = apply { arguments.add(Expression.literal(value)) }
        fun literal(value: Double) = apply { arguments.add(Expression.literal(value)) }
        fun literal(value: Long) = apply { arguments.add(Expression.literal(value)) }
        fun get(key: String) = apply { arguments.add(Expression("get", listOf(Expression.literal(key)), null)) }
        fun gte(block: ExpressionBuilder.() -> Unit) = apply { arguments.add(ExpressionBuilder(">=").apply(block).build()) }
        fun build() = Expression(operator, arguments.toList(), null)
    }

    class CaseBuilder : ExpressionBuilder("case")

    class MatchBuilder : ExpressionBuilder("match") {
        fun stop(block: ExpressionBuilder.() -> Unit) = apply { arguments.addAll(ExpressionBuilder("").apply(block).arguments) }
    }

    companion object {
        fun literal(value: Any): Expression = Expression("literal", emptyList(), value)
    }
}
