/*
 * Inline top-level helpers with no shared state. Most of them build text by appending to a
 * StringBuilder or by concatenating, so call sites can form messages in one expression. The rest
 * wrap log calls, do small integer or float arithmetic, or unpack a Parcel or an ad object.
 * Helpers that take a builder append to the caller's own builder and change it in place. Helpers
 * whose names end in "AndGet" also return everything that builder holds, including text appended
 * before the call.
 */
package app.article.helper

import android.net.Uri
import android.os.Parcel
import android.os.RemoteException
import android.text.SpannableStringBuilder
import android.text.style.UnderlineSpan
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.internal.ads.zzbbk
import com.google.android.gms.internal.ads.zzbbq
import com.google.android.gms.internal.ads.zzbko
import com.google.android.gms.internal.ads.zzeyr
import com.google.android.gms.measurement.internal.zzfp
import com.tormevia.nmg.model.vmodel.NewsArticleVModel
import java.util.Arrays
import java.util.Objects
import kotlin.jvm.internal.Ref
import org.xmlpull.v1.XmlPullParser

/**
 * Returns the builder rather than a String, so the caller can keep appending; for example ("id=",
 * 7L, ";") holds "id=7;".
 */
inline fun buildLongMessage(
    text: String,
    value: Long,
    suffix: String
): StringBuilder = StringBuilder().append(text).append(value).append(suffix)

inline fun concatPair(
    first: String,
    second: String
): StringBuilder = StringBuilder().append(first).append(second)

inline fun concatTriple(
    first: String,
    second: String,
    third: String
): StringBuilder = StringBuilder().append(first).append(second).append(third)

/**
 * The argument only goes to Objects.requireNonNull. It is not stored, and the returned ref's element
 * starts at 0.
 */
inline fun createIntRef(value: Any): Ref.IntRef {
    Objects.requireNonNull(value)
    return Ref.IntRef()
}

/**
 * The argument only goes to Objects.requireNonNull. The returned ref's element starts as null.
 */
inline fun createObjectRef(value: Any): Ref.ObjectRef<Any?> {
    Objects.requireNonNull(value)
    return Ref.ObjectRef()
}

/**
 * The caller's flags decide how the underline spreads when text is inserted at its edges; start
 * and end must lie within the builder with start <= end, otherwise setSpan throws.
 */
inline fun applyUnderline(
    builder: SpannableStringBuilder,
    start: Int,
    end: Int,
    flags: Int
) {
    builder.setSpan(UnderlineSpan(), start, end, flags)
}

/**
 * logInfo, logError and logWarning run the same zzau() chain and differ only in the second
 * accessor: zzb, zze or zzk.
 */
inline fun logInfo(measurement: zzfp, message: String) {
    measurement.zzau().zzb().zza(message)
}

inline fun logError(measurement: zzfp, message: String) {
    measurement.zzau().zze().zza(message)
}

/**
 * The message and throwable only go to zzbbk.zzg; the returned RemoteException is built empty, so
 * neither the text nor the cause reaches whoever catches it.
 */
inline fun createRemoteException(message: String, throwable: Throwable): RemoteException {
    zzbbk.zzg(message, throwable)
    return RemoteException()
}

inline fun logWarning(measurement: zzfp, message: String) {
    measurement.zzau().zzk().zza(message)
}

/**
 * Unlike Log, the tag comes last; ("size=", 3, "TAG") logs "size=3" under TAG.
 */
inline fun logDebugWithInt(prefix: String, value: Int, tag: String) {
    Log.d(tag, prefix + value)
}

inline fun logWarnWithInt(prefix: String, value: Int, tag: String) {
    Log.w(tag, prefix + value)
}

inline fun logWarnWithString(prefix: String, suffix: String, tag: String) {
    Log.w(tag, prefix + suffix)
}

/**
 * Parts are appended in parameter order with no separators, so (1, "x", 2, "") yields "1x2";
 * nothing is returned.
 */
inline fun appendMixedParts(
    builder: StringBuilder,
    value: Int,
    first: String,
    other: Int,
    last: String
) {
    builder.append(value)
    builder.append(first)
    builder.append(other)
    builder.append(last)
}

inline fun appendStringLongString(
    builder: StringBuilder,
    first: String,
    value: Long,
    last: String
) {
    builder.append(first)
    builder.append(value)
    builder.append(last)
}

inline fun appendFourStrings(
    builder: StringBuilder,
    first: String,
    second: String,
    third: String,
    fourth: String
) {
    builder.append(first)
    builder.append(second)
    builder.append(third)
    builder.append(fourth)
}

/**
 * The log carries the builder's whole content, including anything it held before the three parts.
 */
inline fun appendAndLogWarning(
    builder: StringBuilder,
    first: String,
    second: String,
    third: String,
    tag: String
) {
    builder.append(first)
    builder.append(second)
    builder.append(third)
    Log.w(tag, builder.toString())
}

/**
 * The binder is read before the parcel is recycled, so the parcel must not be touched after this
 * call.
 */
inline fun readObjectWrapper(parcel: Parcel): IObjectWrapper {
    val wrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder())
    parcel.recycle()
    return wrapper
}

/**
 * zzeyr.zzb gets the response before the same object is returned.
 */
inline fun extractAdResponse(source: zzbko): zzbbq {
    val response = zzbko.zzC(source).zzc()
    zzeyr.zzb(response)
    return response
}

/**
 * Only model is read; the holder and both labels are ignored. The result can be null and callers
 * cast it themselves.
 */
inline fun getModelPayload(
    holder: BaseViewHolder,
    holderLabel: String,
    model: NewsArticleVModel,
    modelLabel: String
): Any? = model.payload

/**
 * Capacity only presizes the builder and never limits its length; (16, "n=", 42) gives "n=42".
 */
inline fun buildString3(
    capacity: Int,
    text: String,
    value: Int
): String = StringBuilder(capacity).append(text).append(value).toString()

inline fun buildString4(
    capacity: Int,
    text: String,
    value: Int,
    suffix: String
): String = StringBuilder(capacity).append(text).append(value).append(suffix).toString()

/**
 * For example (5, 1, 0.5, 2) gives (5 - 1) * 0.5 + 2 = 4.
 */
inline fun interpolate(a: Float, b: Float, c: Float, d: Float): Float = (a - b) * c + d

/**
 * Int arithmetic wraps silently on overflow.
 */
inline fun sumInts(a: Int, b: Int, c: Int, d: Int): Int = a + b + c + d

inline fun buildString5(
    capacity: Int,
    first: String,
    value: Int,
    second: String,
    other: Int
): String = StringBuilder(capacity).append(first).append(value).append(second).append(other).toString()

/**
 * Integer.toHexString reads the value as unsigned, so 255 gives "ff" and -1 gives "ffffffff".
 */
inline fun appendHex(value: Int, builder: StringBuilder): String {
    builder.append(Integer.toHexString(value))
    return builder.toString()
}

inline fun appendRecyclerInfo(view: RecyclerView, builder: StringBuilder): String {
    builder.append(view.toString())
    return builder.toString()
}

/**
 * The simple name is written twice, around the first string; (String::class.java, "(", ")")
 * appends "String(String)".
 */
inline fun appendSimpleNames(
    type: Class<*>,
    builder: StringBuilder,
    first: String,
    second: String
): String {
    builder.append(type.simpleName)
    builder.append(first)
    builder.append(type.simpleName)
    builder.append(second)
    return builder.toString()
}

/**
 * These are plain string templates; in concatObject a null value is written as the text "null".
 */
inline fun concatInt(prefix: String, value: Int): String = prefix + value

inline fun concatIntPair(prefix: String, value: Int, suffix: String): String = prefix + value + suffix

inline fun concatLong(prefix: String, value: Long): String = prefix + value

inline fun concatLongPair(prefix: String, value: Long, suffix: String): String = prefix + value + suffix

inline fun concatUri(prefix: String, uri: Uri): String = prefix + uri

inline fun concatFragment(prefix: String, fragment: Fragment, suffix: String): String = prefix + fragment + suffix

/**
 * Multiplication runs before the truncating division: (3, 10, 4, 1) gives 30 / 4 = 7, then 8. A
 * zero c throws ArithmeticException.
 */
inline fun ratioOffset(a: Int, b: Int, c: Int, d: Int): Int = a * b / c + d

inline fun concatObject(prefix: String, value: Any?): String = prefix + value

inline fun concatStrings(first: String, second: String): String = first + second

inline fun concatAll3(first: String, second: String, third: String): String = first + second + third

/**
 * Returns the builder's full content, not only the parts appended here.
 */
inline fun appendIntAndGet(
    builder: StringBuilder,
    value: Int,
    text: String
): String {
    builder.append(value)
    builder.append(text)
    return builder.toString()
}

inline fun appendPairAndGet(
    builder: StringBuilder,
    first: String,
    second: String
): String {
    builder.append(first)
    builder.append(second)
    return builder.toString()
}

inline fun appendTripleAndGet(
    builder: StringBuilder,
    first: String,
    second: String,
    third: String
): String {
    builder.append(first)
    builder.append(second)
    builder.append(third)
    return builder.toString()
}

inline fun appendQuadAndGet(
    builder: StringBuilder,
    first: String,
    second: String,
    third: String,
    fourth: String
): String {
    builder.append(first)
    builder.append(second)
    builder.append(third)
    builder.append(fourth)
    return builder.toString()
}

/**
 * The parser's position text comes first, then the caller's text.
 */
inline fun appendParserPosition(
    parser: XmlPullParser,
    builder: StringBuilder,
    text: String
): String {
    builder.append(parser.positionDescription)
    builder.append(text)
    return builder.toString()
}

/**
 * Only the first count arguments reach the format. A count above args.size pads with nulls, and a
 * negative count throws. The name parameter is not used.
 */
inline fun formatMessage(args: Array<Any?>, count: Int, format: String, name: String): String =
    String.format(
        format,
        *Arrays.copyOf(args, count)
    )

inline fun newBuilder(text: String): StringBuilder = StringBuilder().append(text)

/**
 * (hashCode + value) * factor wraps on Int overflow, so the result can be negative.
 */
inline fun hashWithFactor(text: String, value: Int, factor: Int): Int = (text.hashCode() + value) * factor

inline fun appendIntPair(prefix: String, value: Int, suffix: String): StringBuilder = StringBuilder().append(prefix).append(value).append(suffix)

inline fun buildMixedString(
    first: String,
    value: Int,
    second: String,
    other: Int,
    last: String
): StringBuilder = StringBuilder().append(first).append(value).append(second).append(other).append(last)
