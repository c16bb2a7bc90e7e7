/*
 * Extends ExpressionProvider without adding members, inheriting only its expression property.
 */
package androidx.compose.compiler.plugins.kotlin.lower

interface SourcedExpressionProvider : ExpressionProvider
