/*
 * Loads one fixed placeholder image with a new Coil ImageLoader and emits it into the given
 * LiveData scope. When loading yields no drawable, nothing is emitted and the scope keeps its
 * previous value.
 */
package nl.torravio.wait.util

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.lifecycle.LiveDataScope
import coil.ImageLoader
import coil.request.ImageRequest

class FallbackImageLoader(private val context: Context) {
	suspend operator fun invoke(scope: LiveDataScope<Drawable>) {
		val imageLoader = ImageLoader.Builder(context).build()
		val builder = ImageRequest.Builder(context)
		builder.data("https://cdn.example/app/placeholder.jpeg")
		val request = builder.build()
		val drawable = imageLoader.execute(request).drawable

		if(drawable != null) {
			scope.emit(drawable)
		}
	}
}
