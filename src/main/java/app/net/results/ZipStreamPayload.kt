/*
 * Wraps an optional ZipInputStream as NetResult data, never setting an error.
 */
package app.net.results

import java.util.zip.ZipInputStream

class ZipStreamPayload(val stream: ZipInputStream? = null)
  : NetResult<ZipInputStream>(stream)
