// Stand-in for Mapbox Maps' expression DSL functions (Mapbox Maps is not served here).
package com.mapbox.maps.extension.style.expressions.dsl.generated

import com.mapbox.maps.extension.style.expressions.generated.Expression

fun switchCase(block: Expression.CaseBuilder.() -> Unit): Expression = Expression.CaseBuilder().apply(block).build()

fun match(block: Expression.MatchBuilder.() -> Unit): Expression = Expression.MatchBuilder().apply(block).build()
