// Stand-in for Mapbox Maps' style sources (Mapbox Maps is not served here).
package com.mapbox.maps.extension.style.sources

import com.mapbox.maps.Style

abstract class Source(val sourceId: String)

fun Style.addSource(source: Source) {
    require(!styleSourceExists(source.sourceId)) { "Source ${source.sourceId} already exists" }
    sources[source.sourceId] = source
}

inline fun <reified T : Source> Style.getSourceAs(sourceId: String): T? = getSource(sourceId) as? T
