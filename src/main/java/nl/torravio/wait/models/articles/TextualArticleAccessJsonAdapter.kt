/*
 * Converts TextualArticleAccess to and from its JSON object by streaming with Moshi, passing the
 * URL value to a String adapter fetched once at construction. Reading records the field while
 * scanning keys and builds the instance only after the object closes, so an absent or null URL
 * fails instead.
 */
package nl.torravio.wait.models.articles

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class TextualArticleAccessJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TextualArticleAccess>() {
  private val options: JsonReader.Options = JsonReader.Options.of("article_zip_url")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "zipUrl")

  /**
   * Capacity 42 equals the built text's length: 21 for the prefix, 20 for the class name, one for
   * the bracket.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("TextualArticleAccess").append(')')
  }

  override fun fromJson(reader: JsonReader): TextualArticleAccess {
      var zipUrl: String? = null
      reader.beginObject()
      while (reader.hasNext()) {
          // selectName returns the key's index in options, or -1 for any other key.
          when (reader.selectName(options)) {
              -1 -> {
                  reader.skipName()
                  reader.skipValue()
              }
              0 -> zipUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("zipUrl",
                  "article_zip_url", reader)
          }
      }
      reader.endObject()
      return TextualArticleAccess(
              zipUrl = zipUrl ?: throw Util.missingProperty("zipUrl", "article_zip_url",
                  reader)
      )
  }

  override fun toJson(writer: JsonWriter, value_: TextualArticleAccess?) {
      if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("article_zip_url")
      stringAdapter.toJson(writer, value_.zipUrl)
      writer.endObject()
  }
}
