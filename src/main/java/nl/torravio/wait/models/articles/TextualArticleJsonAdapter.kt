/*
 * Converts TextualArticle to and from its JSON object by streaming with Moshi. Each field's value
 * goes to a per-type adapter fetched once from the Moshi instance at construction. fromJson fills
 * one nullable local per field while scanning keys in any order, then checks required fields only
 * after endObject. toJson writes all eight keys in a fixed order. Both require a non-null article.
 */
package nl.torravio.wait.models.articles

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

import nl.torravio.wait.models.literature.LiteratureItemWrapped
import nl.torravio.wait.models.literature.MagazineIterationWrapped

import org.joda.time.DateTime

class TextualArticleJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TextualArticle>() {
  /**
   * Index order here drives the when branches in fromJson: "id" is 0 through "magazine" at 7, so
   * reordering or inserting names means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "image_url",
      "cropped_image_url", "published_at", "read_time_estimation_seconds", "iteration",
      "magazine")
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")
  /**
   * One String adapter serves both title and imageUrl, since both share the same type and carry no
   * annotations.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "croppedImageUrl")
  private val dateTimeAdapter: JsonAdapter<DateTime> = moshi.adapter(DateTime::class.java,
      emptySet(), "publishedAt")
  /**
   * The boxed Integer type lets a JSON null come back as null instead of failing, which
   * readTimeSeconds allows.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "readTimeSeconds")
  private val magazineIterationWrappedAdapter: JsonAdapter<MagazineIterationWrapped> =
      moshi.adapter(MagazineIterationWrapped::class.java, emptySet(), "iteration")
  private val literatureItemWrappedAdapter: JsonAdapter<LiteratureItemWrapped> =
      moshi.adapter(LiteratureItemWrapped::class.java, emptySet(), "magazine")

  /**
   * Capacity 36 equals the built text's length: 21 for the prefix, 14 for the class name, one for
   * the bracket.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("TextualArticle").append(')')
  }

  override fun fromJson(reader: JsonReader): TextualArticle {
      var id: Int? = null
      var title: String? = null
      var imageUrl: String? = null
      var croppedImageUrl: String? = null
      var publishedAt: DateTime? = null
      var readTimeSeconds: Int? = null
      var iteration: MagazineIterationWrapped? = null
      var magazine: LiteratureItemWrapped? = null
      reader.beginObject()
      // A key that repeats overwrites the earlier value, so the last occurrence wins.
      while (reader.hasNext()) {
          when (reader.selectName(options)) {
              -1 -> {
                  reader.skipName()
                  reader.skipValue()
              }
              0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
              1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
              2 -> imageUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imageUrl", "image_url",
                  reader)
              // An explicit null and an absent key both leave croppedImageUrl null; the two cannot
              // be told apart afterwards.
              3 -> croppedImageUrl = nullableStringAdapter.fromJson(reader)
              4 -> publishedAt = dateTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("publishedAt",
                  "published_at", reader)
              5 -> readTimeSeconds = nullableIntAdapter.fromJson(reader)
              6 -> iteration = magazineIterationWrappedAdapter.fromJson(reader) ?: throw Util.unexpectedNull("iteration",
                  "iteration", reader)
              7 -> magazine = literatureItemWrappedAdapter.fromJson(reader) ?: throw Util.unexpectedNull("magazine",
                  "magazine", reader)
          }
      }
      reader.endObject()
      // Required fields are checked only here, after the whole object is read; a field that never
      // appeared raises a missing-property error naming both the Kotlin name and the JSON key.
      return TextualArticle(
              id = id ?: throw Util.missingProperty("id", "id", reader),
              title = title ?: throw Util.missingProperty("title", "title", reader),
              imageUrl = imageUrl ?: throw Util.missingProperty("imageUrl", "image_url", reader),
              croppedImageUrl = croppedImageUrl,
              publishedAt = publishedAt ?: throw Util.missingProperty("publishedAt", "published_at", reader),
              readTimeSeconds = readTimeSeconds,
              iteration = iteration ?: throw Util.missingProperty("iteration", "iteration", reader),
              magazine = magazine ?: throw Util.missingProperty("magazine", "magazine", reader)
      )
  }

  override fun toJson(writer: JsonWriter, value_: TextualArticle?) {
      if (value_ == null) {
          // The adapter itself rejects a null article; callers must wrap it with nullSafe() to
          // write null.
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("id")
      intAdapter.toJson(writer, value_.id)
      writer.name("title")
      stringAdapter.toJson(writer, value_.title)
      writer.name("image_url")
      stringAdapter.toJson(writer, value_.imageUrl)
      // For a null croppedImageUrl or readTimeSeconds, the writer's serializeNulls setting decides
      // whether a null value is written or the key is dropped.
      writer.name("cropped_image_url")
      nullableStringAdapter.toJson(writer, value_.croppedImageUrl)
      writer.name("published_at")
      dateTimeAdapter.toJson(writer, value_.publishedAt)
      writer.name("read_time_estimation_seconds")
      nullableIntAdapter.toJson(writer, value_.readTimeSeconds)
      writer.name("iteration")
      magazineIterationWrappedAdapter.toJson(writer, value_.iteration)
      writer.name("magazine")
      literatureItemWrappedAdapter.toJson(writer, value_.magazine)
      writer.endObject()
  }
}
