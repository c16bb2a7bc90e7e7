/*
 * Gathers unrelated helpers in a companion object and implements four callback interfaces on one
 * instance type. The static side resolves ProtoBuf types, using an inline type first and a
 * type-table id second. It also reads unsigned and fixed-point numbers from a ByteBuffer, builds
 * read-only collections and maps Kotlin classes to Java primitive or wrapper classes. It caches
 * the instant-app check per application context and tags SDK features found in stack traces. The
 * instance side filters a task Bundle, issues a last-location request, runs one step of a codeword
 * encoder and handles a sync failure. The only mutable shared state is the instant-app cache pair,
 * plus the detectFeatures flag, which must be true before detectFeatureUsage does anything.
 */
package app.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.RemoteException
import android.view.inputmethod.ExtractedText

import androidx.compose.animation.core.a_2
import androidx.compose.animation.h_2
import androidx.compose.material.f1_2
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.t_2

import com.facebook.internal.FeatureManager
import com.facebook.internal.instrument.InstrumentData
import com.google.android.gms.ads.nonagon.signalgeneration.j_2
import com.google.android.gms.internal.location.d0_2
import com.google.android.gms.location.LastLocationRequest
import com.google.android.play.core.assetpacks.u2_2

import compat.DrawableLoader
import encoding.EncoderState
import encoding.ModeEncoder
import listeners.FailureListener
import platform.ApiLevel
import proto.TypeLookup
import remote.RemoteInvocation
import sdk.AppIdProvider
import sdk.SdkSettings
import tasks.AudioBookViewModel
import tasks.TaskCompletion
import tasks.TaskResult
import tasks.TaskResults

import java.lang.annotation.Annotation
import java.nio.ByteBuffer
import java.util.Collections

import kotlin.collections.f0_2
import kotlin.reflect.KClass
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.CompositeAnnotations
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.f_2
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf

import kotlinx.coroutines.w_2

import org.json.JSONArray

/**
 * Declares no instance fields, so every instance, including the three companion instances, behaves
 * the same and holds no per-object state.
 */
class CommonUtils : AudioBookViewModel, RemoteInvocation, FailureListener, ModeEncoder {

    companion object {

        /**
         * Paired with instantAppCache: the cached answer is reused only while this holds the very
         * same application context object, compared by identity.
         */
        @JvmField
        var appContext: Context? = null

        /**
         * Null means nothing is cached; it is read and written only inside the synchronized
         * isInstantApp2.
         */
        @JvmField
        var instantAppCache: Boolean? = null

        @JvmStatic
        fun mergeAnnotations(first: f_2, second: f_2): f_2 {
            // When either side is empty the other is returned as is, so no CompositeAnnotations
            // wrapper is built around an empty set.
            return when {
                first.isEmpty() -> second
                second.isEmpty() -> first
                else -> CompositeAnnotations(first, second)
            }
        }

        @JvmStatic
        fun readUInt32(buffer: ByteBuffer): Long {
            // getInt follows the buffer's byte order and is signed; a negative result means the
            // top bit was set, so adding 2^32 restores the unsigned value, e.g. bytes FF FF FF FF
            // give -1 + 4294967296 = 4294967295.
            val i = buffer.getInt().toLong()
            return if (i < 0) i + (1L shl 32) else i
        }

        @JvmStatic
        fun newObjectArray(capacity: Int): Array<Any?> {
            require(capacity >= 0) { "capacity must be non-negative." }
            return arrayOfNulls<Any?>(capacity)
        }

        // Records every feature whose package shows up in the stack trace and reports them together.
        @JvmStatic
        fun detectFeatureUsage(throwable: Throwable?) {
            // Does nothing unless detectFeatures was set first, and a null throwable is ignored.
            if (detectFeatures && throwable != null) {
                // Collects feature names in a set, so a feature matched by many frames is reported
                // once.
                val checkedFeatures = HashSet<String>()
                for (element in throwable.stackTrace) {
                    val className = element.className
                    // The class-prefix table is filled on first use.
                    val featureMapping = synchronized(FeatureManager) {
                        val mapping = FeatureManager.b
                        if (mapping.isEmpty()) {
                            mapping[FeatureManager.Feature.AAM] = arrayOf("com.facebook.appevents.aam.")
                            mapping[FeatureManager.Feature.CodelessEvents] = arrayOf("com.facebook.appevents.codeless.")
                            mapping[FeatureManager.Feature.CloudBridge] = arrayOf("com.facebook.appevents.cloudbridge.")
                            mapping[FeatureManager.Feature.ErrorReport] =
                                arrayOf("com.facebook.internal.instrument.errorreport.")
                            mapping[FeatureManager.Feature.AnrReport] =
                                arrayOf("com.facebook.internal.instrument.anrreport.")
                            mapping[FeatureManager.Feature.PrivacyProtection] = arrayOf("com.facebook.appevents.ml.")
                            mapping[FeatureManager.Feature.SuggestedEvents] =
                                arrayOf("com.facebook.appevents.suggestedevents.")
                            mapping[FeatureManager.Feature.RestrictiveDataFiltering] =
                                arrayOf("com.facebook.appevents.restrictivedatafilter.RestrictiveDataManager")
                            mapping[FeatureManager.Feature.IntelligentIntegrity] =
                                arrayOf("com.facebook.appevents.integrity.IntegrityManager")
                            mapping[FeatureManager.Feature.EventDeactivation] =
                                arrayOf("com.facebook.appevents.eventdeactivation.")
                            mapping[FeatureManager.Feature.OnDeviceEventProcessing] =
                                arrayOf("com.facebook.appevents.ondeviceprocessing.")
                            mapping[FeatureManager.Feature.IapLogging] = arrayOf("com.facebook.appevents.iap.")
                            mapping[FeatureManager.Feature.Monitoring] = arrayOf("com.facebook.internal.logging.monitor")
                        }
                        mapping
                    }
                    var feature = FeatureManager.Feature.Unknown
                    // Takes the first feature in the map's iteration order whose prefix the
                    // frame's class name starts with; frames matching nothing stay Unknown and are
                    // skipped.
                    for ((key, prefixes) in featureMapping) {
                        if (prefixes.any { className.startsWith(it) }) {
                            feature = key
                            break
                        }
                    }
                    if (feature !== FeatureManager.Feature.Unknown) {
                        // The preference write happens for every matching frame, even when the
                        // same feature was already seen earlier in the trace.
                        AppIdProvider.applicationContext()
                            .getSharedPreferences("com.facebook.internal.FEATURE_MANAGER", 0).edit()
                            .putString(feature.toKey(), "16.0.1").apply()
                        checkedFeatures.add(feature.toString())
                    }
                }
                // Reporting is done once, after all frames are scanned, and only when reporting is
                // enabled and at least one feature matched.
                if (SdkSettings.isReportingEnabled() && checkedFeatures.isNotEmpty()) {
                    val features = JSONArray(checkedFeatures)
                    InstrumentData(features).c()
                }
            }
        }

        /**
         * Gate for detectFeatureUsage; it starts false, so feature tagging is off until a caller
         * turns it on.
         */
        @JvmField
        var detectFeatures: Boolean = false

        @JvmStatic
        fun getOuterTypeOrNull(type: ProtoBuf.Type, typeTable: TypeLookup): ProtoBuf.Type? {
            // An inline outer type wins over an id; with neither present the type has no outer
            // type and null is returned.
            return if (type.hasOuterType()) type.outerType
            else if (type.hasOuterTypeId()) typeTable.get(type.outerTypeId)
            else null
        }

        @JvmStatic
        fun toWrapperClass(kClass: KClass<*>): Class<*> {
            val jClass: Class<*> = kClass.java
            // Non-primitive classes, wrappers included, are returned unchanged.
            if (!jClass.isPrimitive) {
                return jClass
            }
            // Maps each primitive by its Java name to the boxed class, e.g. int goes to
            // java.lang.Integer and void to java.lang.Void; the else branch is only a fallback.
            return when (jClass.name) {
                "double" -> Double::class.javaObjectType
                "int" -> Int::class.javaObjectType
                "byte" -> Byte::class.javaObjectType
                "char" -> Char::class.javaObjectType
                "long" -> Long::class.javaObjectType
                "void" -> java.lang.Void::class.java
                "boolean" -> Boolean::class.javaObjectType
                "float" -> Float::class.javaObjectType
                "short" -> Short::class.javaObjectType
                else -> jClass
            }
        }

        @JvmStatic
        @Synchronized
        fun isInstantApp2(context: Context): Boolean {
            val applicationContext = context.applicationContext

            // Cache hit needs both a cached result and the same application context object; a
            // different context forces a fresh check.
            if (instantAppCache != null && appContext != null && appContext === applicationContext) {
                return instantAppCache!!
            }

            // Clearing first means an exception during the check leaves no stale result behind.
            instantAppCache = null
            val result: Boolean

            // Newer platforms ask the PackageManager directly; older ones treat the mere presence
            // of the instant-apps runtime class as the answer.
            if (ApiLevel.supportsInstantApps()) {
                result = applicationContext.packageManager.isInstantApp
            } else {
                result = try {
                    context.classLoader.loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime")
                    true
                } catch (ignore: ClassNotFoundException) {
                    false
                }
            }

            instantAppCache = result
            appContext = applicationContext

            return result
        }

        @JvmField
        val primaryInstance = CommonUtils()

        @JvmField
        val secondaryInstance = CommonUtils()

        @JvmField
        val tertiaryInstance = CommonUtils()

        @JvmStatic
        fun setOfOrEmpty(vararg elements: Any?): Set<Any?> {
            // An empty vararg yields the shared empty set instead of a new HashSet-backed copy.
            return if (elements.size > 0) elements.toSet() else emptySet<Any?>()
        }

        @JvmStatic
        fun toUnmodifiableList(list: ArrayList<Any?>): List<Any?> {
            // Chooses the smallest read-only form by size; for two or more elements the list is
            // copied first, so later changes to the caller's ArrayList do not show through.
            return when (list.size) {
                0 -> emptyList<Any?>()
                1 -> Collections.singletonList(list.single())
                else -> Collections.unmodifiableList(ArrayList(list))
            }
        }

        @JvmStatic
        fun getParameterType(parameter: ProtoBuf.ValueParameter, typeTable: TypeLookup): ProtoBuf.Type {
            return when {
                // Same lookup order as the other ProtoBuf helpers, but a parameter must have a
                // type, so having neither form is an error rather than null.
                parameter.hasType() -> parameter.type
                parameter.hasTypeId() -> typeTable.get(parameter.typeId)
                else -> throw IllegalStateException("No type in ProtoBuf.ValueParameter".toString())
            }
        }

        @JvmField
        val sharedLock = j_2()

        @JvmStatic
        fun annotationClass(annotation: Annotation): KClass<out Annotation> {
            // Maps the Java annotation type to its KClass; the annotation instance itself is not
            // inspected.
            return annotation.annotationType().kotlin
        }

        @JvmStatic
        fun singletonSet(element: Any?): Set<Any?> = Collections.singleton(element)

        @JvmStatic
        fun getFunctionReturnType(function: ProtoBuf.Function, typeTable: TypeLookup): ProtoBuf.Type {
            return when {
                // A function always has a return type, so neither an inline type nor an id throws
                // IllegalStateException.
                function.hasReturnType() -> function.returnType
                function.hasReturnTypeId() -> typeTable.get(function.returnTypeId)
                else -> throw IllegalStateException("No returnType in ProtoBuf.Function".toString())
            }
        }

        @JvmStatic
        fun getReceiverTypeOrNull(function: ProtoBuf.Function, typeTable: TypeLookup): ProtoBuf.Type? {
            // The receiver is optional, so the absence of both forms returns null instead of
            // throwing.
            return if (function.hasReceiverType()) function.receiverType
            else if (function.hasReceiverTypeId()) typeTable.get(function.receiverTypeId)
            else null
        }

        @JvmStatic
        fun clearRange(fromIndex: Int, toIndex: Int, array: Array<Any?>) {
            // toIndex is exclusive, e.g. (2, 5) clears indexes 2, 3 and 4; fromIndex >= toIndex
            // clears nothing, and indexes outside the array throw.
            for (index in fromIndex until toIndex) {
                array[index] = null
            }
        }

        @JvmStatic
        fun getPropertyReturnType(property: ProtoBuf.Property, typeTable: TypeLookup): ProtoBuf.Type {
            return when {
                // Properties follow the same rule as functions: inline return type first, then the
                // table id, otherwise an exception.
                property.hasReturnType() -> property.returnType
                property.hasReturnTypeId() -> typeTable.get(property.returnTypeId)
                else -> throw IllegalStateException("No returnType in ProtoBuf.Property".toString())
            }
        }

        @JvmStatic
        fun toPrimitiveClass(kClass: KClass<*>): Class<*>? {
            val jClass: Class<*> = kClass.java
            // Already-primitive classes pass through; the when below is the inverse of
            // toWrapperClass.
            if (jClass.isPrimitive) {
                return jClass
            }
            // Any class that is not one of the nine wrappers, String for instance, yields null
            // instead of a class.
            return when (jClass.name) {
                "java.lang.Integer" -> Integer.TYPE
                "java.lang.Float" -> java.lang.Float.TYPE
                "java.lang.Short" -> java.lang.Short.TYPE
                "java.lang.Character" -> java.lang.Character.TYPE
                "java.lang.Boolean" -> java.lang.Boolean.TYPE
                "java.lang.Byte" -> java.lang.Byte.TYPE
                "java.lang.Long" -> java.lang.Long.TYPE
                "java.lang.Void" -> java.lang.Void.TYPE
                "java.lang.Double" -> java.lang.Double.TYPE
                else -> null
            }
        }

        @JvmStatic
        fun isFiniteDouble(value: Double): Boolean {
            // Math.getExponent returns 1024 for NaN and both infinities and at most 1023 for any
            // finite value, e.g. 1.0 gives 0 and Double.MAX_VALUE gives 1023.
            return Math.getExponent(value) <= 1023
        }

        @JvmStatic
        fun Any?.toResult(): Result<Any?> {
            // A w_2 value is turned into a failure carrying its a field; every other value, null
            // included, becomes a success.
            return when (this) {
                is w_2 -> Result.failure(this.a)
                else -> Result.success(this)
            }
        }

        @JvmStatic
        fun <T> hashSetOf(vararg elements: T): HashSet<T> {
            // The set's initial capacity comes from a_2.n applied to the element count; duplicates
            // collapse as they are added.
            return elements.toCollection(HashSet<T>(a_2.n(elements.size)))
        }

        @JvmStatic
        fun toExtractedText(value: TextFieldValue): ExtractedText {
            val extractedText = ExtractedText()

            // The whole text is reported, from offset 0 to its full length.
            extractedText.text = value.a.d
            extractedText.startOffset = 0
            extractedText.partialEndOffset = value.a.d.length
            // A partialStartOffset of -1 tells the input method the report covers the entire text,
            // not a changed range.
            extractedText.partialStartOffset = -1
            extractedText.selectionStart = t_2.e(value.b)
            extractedText.selectionEnd = t_2.d(value.b)
            // Sets FLAG_SINGLE_LINE when the test on the text and '\n' fails, and no flags
            // otherwise.
            extractedText.flags = if (kotlin.text.m.A(value.a.d, '\n')) 0 else ExtractedText.FLAG_SINGLE_LINE

            return extractedText
        }

        @JvmStatic
        fun toUnmodifiableMap(map: Map<Any?, Any?>): Map<Any?, Any?> {
            // Like toUnmodifiableList, the size picks the form, and two or more entries are copied
            // into a LinkedHashMap so insertion order is kept and later edits to the input do not
            // leak in.
            return when (map.size) {
                0 -> f0_2.x()
                1 -> map.entries.single().let { Collections.singletonMap(it.key, it.value) }
                else -> Collections.unmodifiableMap(LinkedHashMap<Any?, Any?>(map))
            }
        }

        @JvmStatic
        fun toJavaClass(kClass: KClass<*>): Class<*> = kClass.java

        @JvmStatic
        fun getDrawableOrThrow(context: Context, resId: Int): Drawable {
            val drawable = DrawableLoader.getDrawable(context, resId)
            // A null from the loader becomes an exception naming the resource id, so callers never
            // receive null.
            return drawable ?: throw IllegalStateException("Invalid resource ID: $resId")
        }

        @JvmStatic
        fun readFixedPoint16(buffer: ByteBuffer): Double {
            val bytes = ByteArray(4)
            buffer[bytes]
            // Byte 0 goes into the top eight bits and keeps its sign, while bytes 1 to 3 are
            // masked so their sign extension is dropped. The result is a signed big-endian 32-bit
            // value whatever the buffer's order.
            val init = bytes[0].toInt() shl 24 and 0x00ffffff.inv()
            var integer: Int = init
            integer = integer or (bytes[1].toInt() shl 16 and 0x00ff0000)
            integer = integer or (bytes[2].toInt() shl 8 and 0x0000ff00)
            integer = integer or (bytes[3].toInt() and 0x000000ff)
            // Treats the value as 16.16 fixed point, e.g. bytes 00 01 80 00 give 98304 / 65536 =
            // 1.5.
            return integer / 65536.0
        }

        @JvmStatic
        fun readFixedPoint30(buffer: ByteBuffer): Double {
            val bytes = ByteArray(4)
            buffer[bytes]
            val init = bytes[0].toInt() shl 24 and 0x00ffffff.inv()
            var integer: Int = init
            integer = integer or (bytes[1].toInt() shl 16 and 0x00ff0000)
            integer = integer or (bytes[2].toInt() shl 8 and 0x0000ff00)
            integer = integer or (bytes[3].toInt() and 0x000000ff)
            // Same assembly, but as 2.30 fixed point, e.g. bytes 40 00 00 00 give 1073741824 /
            // 2^30 = 1.0.
            return integer / 1073741824.0
        }

        @JvmStatic
        fun readUInt64(buffer: ByteBuffer): Long {
            // Reads the high word first, then the low word, so eight bytes are consumed in that
            // order.
            val high = readUInt32(buffer) shl 32
            // A shifted high word below zero means bit 63 is set, and the value cannot fit in a
            // signed Long.
            if (high < 0) {
                throw RuntimeException("I don't know how to deal with UInt64! long is not sufficient and I don't want to use BigInt")
            }
            return high + readUInt32(buffer)
        }
    }

    override fun continueWith(it: Any?): TaskResult<Bundle> {
        // A null result passes through as a completed null; a Bundle carrying the google.messenger
        // key is also replaced by null.
        val bundle = it as Bundle?
        return if (bundle != null && bundle.containsKey("google.messenger")) TaskResults.completed(null)
        else TaskResults.completed(bundle)
    }

    @Throws(RemoteException::class)
    override fun accept(t: Any?, u: Any?) {
        // Casting t and u throws ClassCastException if the caller passes other types.
        val request = LastLocationRequest(Long.MAX_VALUE, 0, false, null, null)
        (t as d0_2).e(request, u as TaskCompletion)
    }

    override fun encode(it: EncoderState) {
        // Works on a local copy of the position for counting, so the state is not moved while the
        // digit run is measured.
        var position = it.position
        val message = it.message
        val length = message.length
        var digitCount: Int

        if (position < length) {
            var c = message[position]
            digitCount = 0
            // Counts consecutive ASCII digits from the current position. For "12a" it counts 2 and
            // stops on 'a'; at the end of the message the position check ends the loop.
            while (c in '0'..'9' && position < length) {
                digitCount++
                if (++position < length) {
                    c = message[position]
                }
            }
        } else {
            digitCount = 0
        }

        // Two leading digits are packed into a single codeword.
        if (digitCount >= 2) {
            // Re-checks the two characters even though the count already found them to be digits.
            val first = message[it.position].code
            val second = message[it.position + 1]
            if (first !in 48..57 || second !in '0'..'9') {
                throw IllegalArgumentException("not digits: " + first.toChar() + second)
            }
            // For "12", the tens part (49 - 48) * 10 = 10 is passed with '2', -48 and 130 to h_2.a
            // to form one codeword.
            it.writeCodeword(h_2.a(second, -48, (first - 48) * 10, 130).toChar())
            // Consumes both digits and returns without touching newMode, so the encoder stays in
            // its current mode.
            it.position += 2
            return
        }

        val char = it.currentChar()
        // The next mode is chosen from the message at the unmoved position, with 0 as the mode
        // passed in.
        val nextMode = f1_2.z(message, it.position, 0)
        // Any mode other than the current one is announced with its latch codeword.
        when (nextMode) {
            0 -> {
                if (f1_2.w(char)) {
                    it.writeCodeword('\u00eb')
                    it.writeCodeword(char - 128 + 1)
                } else {
                    it.writeCodeword(char + 1)
                }
                // Only mode 0 consumes a character; the latch branches leave the position for the
                // encoder of the new mode.
                it.position++
            }

            1 -> {
                it.writeCodeword('\u00e6')
                it.newMode = 1
            }

            2 -> {
                it.writeCodeword('\u00ef')
                it.newMode = 2
            }

            3 -> {
                it.writeCodeword('\u00ee')
                it.newMode = 3
            }

            4 -> {
                it.writeCodeword('\u00f0')
                it.newMode = 4
            }

            5 -> {
                it.writeCodeword('\u00e7')
                it.newMode = 5
            }

            else -> {
                // Any result outside 0 to 5 aborts encoding.
                throw IllegalStateException("Illegal mode: $nextMode")
            }
        }
    }

    override fun onFailure(exception: Exception) {
        // Hands u2_2.f.g a message formatted with the exception's string form, and nothing is
        // rethrown.
        u2_2.f.g(String.format("Could not sync active asset packs. %s", exception))
    }

}
