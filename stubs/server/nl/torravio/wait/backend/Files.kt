// Stands in for the content files the app's backend hands out behind signed URLs (magazine PDF pages,
// textual page packages and article zips of HTML, epub books, audiobook fragments, images). They
// are made at run time from the texts of the data set, so the data set stays small.
package nl.torravio.wait.backend

import java.io.ByteArrayOutputStream
import java.util.zip.CRC32
import java.util.zip.Deflater
import java.util.zip.DeflaterOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.math.PI
import kotlin.math.sin

object Files {

    /** A one-page PDF (A6) showing [lines] in Helvetica. */
    fun pdf(lines: List<String>): ByteArray {
        val text = StringBuilder("BT /F1 14 Tf 24 380 Td 18 TL\n")
        lines.forEach { text.append('(').append(pdfEscape(it)).append(") Tj T*\n") }
        text.append("ET\n")
        val objects = listOf(
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 298 421] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length ${text.length} >>\nstream\n$text\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
        )
        val out = StringBuilder("%PDF-1.4\n")
        val offsets = ArrayList<Int>()
        objects.forEachIndexed { i, body ->
            offsets += out.length
            out.append("${i + 1} 0 obj\n$body\nendobj\n")
        }
        val xref = out.length
        out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { out.append(String.format("%010d 00000 n \n", it)) }
        out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return out.toString().toByteArray(Charsets.ISO_8859_1)
    }

    private fun pdfEscape(s: String) = s.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
        .map { if (it.code in 32..126) it else '?' }.joinToString("")

    /** A solid [width] x [height] PNG of colour [rgb] (0xRRGGBB). */
    fun png(rgb: Int, width: Int = 64, height: Int = 64): ByteArray {
        val raw = ByteArrayOutputStream()
        val row = ByteArray(1 + width * 3)
        for (x in 0 until width) {
            row[1 + x * 3] = (rgb shr 16).toByte(); row[2 + x * 3] = (rgb shr 8).toByte(); row[3 + x * 3] = rgb.toByte()
        }
        repeat(height) { raw.write(row) }
        val idat = ByteArrayOutputStream().also { o -> DeflaterOutputStream(o, Deflater(9)).use { it.write(raw.toByteArray()) } }
        val out = ByteArrayOutputStream()
        out.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
        val ihdr = ByteArrayOutputStream().apply { int32(width); int32(height); write(byteArrayOf(8, 2, 0, 0, 0)) }
        chunk(out, "IHDR", ihdr.toByteArray())
        chunk(out, "IDAT", idat.toByteArray())
        chunk(out, "IEND", ByteArray(0))
        return out.toByteArray()
    }

    private fun ByteArrayOutputStream.int32(v: Int) = write(byteArrayOf((v shr 24).toByte(), (v shr 16).toByte(), (v shr 8).toByte(), v.toByte()))

    private fun chunk(out: ByteArrayOutputStream, type: String, data: ByteArray) {
        out.int32(data.size)
        val td = type.toByteArray() + data
        out.write(td)
        out.int32(CRC32().apply { update(td) }.value.toInt())
    }

    /** A mono 16-bit PCM WAV of [seconds] seconds: a tone whose pitch follows [seed]. */
    fun wav(seconds: Int, seed: Int): ByteArray {
        val rate = 8000
        val samples = rate * seconds
        val out = ByteArrayOutputStream()
        fun le32(v: Int) = out.write(byteArrayOf(v.toByte(), (v shr 8).toByte(), (v shr 16).toByte(), (v shr 24).toByte()))
        fun le16(v: Int) = out.write(byteArrayOf(v.toByte(), (v shr 8).toByte()))
        out.write("RIFF".toByteArray()); le32(36 + samples * 2); out.write("WAVEfmt ".toByteArray())
        le32(16); le16(1); le16(1); le32(rate); le32(rate * 2); le16(2); le16(16)
        out.write("data".toByteArray()); le32(samples * 2)
        val hz = 220.0 + 55.0 * (seed % 8)
        for (i in 0 until samples) le16((sin(2 * PI * hz * i / rate) * 6000).toInt())
        return out.toByteArray()
    }

    /** A zip of an index.html (title, paragraphs) and its style sheet: the textual packages and articles. */
    fun htmlZip(title: String, paragraphs: List<String>): ByteArray {
        val html = buildString {
            append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(esc(title))
            append("</title><link rel=\"stylesheet\" href=\"style.css\"></head><body><h1>").append(esc(title)).append("</h1>")
            paragraphs.forEach { append("<p>").append(esc(it)).append("</p>") }
            append("</body></html>")
        }
        return zip(listOf("index.html" to html.toByteArray(), "style.css" to "body{font-family:serif;margin:1em}".toByteArray()))
    }

    /** An EPUB 2 book: one chapter per entry of [chapters] (title to paragraphs). */
    fun epub(id: Int, title: String, author: String, chapters: List<Pair<String, List<String>>>): ByteArray {
        val items = chapters.indices.joinToString("") { "<item id=\"c$it\" href=\"chapter$it.xhtml\" media-type=\"application/xhtml+xml\"/>" }
        val spine = chapters.indices.joinToString("") { "<itemref idref=\"c$it\"/>" }
        val nav = chapters.withIndex().joinToString("") { (i, c) ->
            "<navPoint id=\"n$i\" playOrder=\"${i + 1}\"><navLabel><text>${esc(c.first)}</text></navLabel><content src=\"chapter$i.xhtml\"/></navPoint>"
        }
        val entries = mutableListOf(
            "META-INF/container.xml" to ("<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">" +
                "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>").toByteArray(),
            "OEBPS/content.opf" to ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"bookid\">" +
                "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>${esc(title)}</dc:title><dc:creator>${esc(author)}</dc:creator>" +
                "<dc:identifier id=\"bookid\">wait-book-$id</dc:identifier><dc:language>nl</dc:language></metadata>" +
                "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>$items</manifest>" +
                "<spine toc=\"ncx\">$spine</spine></package>").toByteArray(),
            "OEBPS/toc.ncx" to ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\">" +
                "<head><meta name=\"dtb:uid\" content=\"wait-book-$id\"/></head><docTitle><text>${esc(title)}</text></docTitle><navMap>$nav</navMap></ncx>").toByteArray(),
        )
        chapters.forEachIndexed { i, (name, paragraphs) ->
            entries += "OEBPS/chapter$i.xhtml" to ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>${esc(name)}</title></head><body>" +
                "<h2>${esc(name)}</h2>" + paragraphs.joinToString("") { "<p>${esc(it)}</p>" } + "</body></html>").toByteArray()
        }
        return zip(entries, storedFirst = "mimetype" to "application/epub+zip".toByteArray())
    }

    fun zip(entries: List<Pair<String, ByteArray>>, storedFirst: Pair<String, ByteArray>? = null): ByteArray {
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { z ->
            storedFirst?.let { (name, data) ->
                z.putNextEntry(ZipEntry(name).apply {
                    method = ZipEntry.STORED; size = data.size.toLong(); compressedSize = data.size.toLong()
                    crc = CRC32().apply { update(data) }.value
                })
                z.write(data); z.closeEntry()
            }
            entries.forEach { (name, data) -> z.putNextEntry(ZipEntry(name)); z.write(data); z.closeEntry() }
        }
        return out.toByteArray()
    }

    fun gzip(text: String): ByteArray = ByteArrayOutputStream().also { o -> java.util.zip.GZIPOutputStream(o).use { it.write(text.toByteArray()) } }.toByteArray()

    private fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
}
