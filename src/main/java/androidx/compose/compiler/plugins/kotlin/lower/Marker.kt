/*
 * Declares an empty interface that carries no members or behaviour.
 */
package androidx.compose.compiler.plugins.kotlin.lower

interface Marker {

}
