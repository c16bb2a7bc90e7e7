/*
 * Shows a textual article as one scrolling screen: a close bar, then a header with title, source
 * line, banner and source card, then the article body in a WebView. The body is loaded from a
 * local package directory that the view model publishes through its articleDir LiveData. Until
 * that value is non-null a spinner stands in its place. The only call into the view model is
 * fetchArticleAccess on ON_CREATE. Once a directory is known, the WebView reads index.html from
 * it, appends the view model's CSS to its head, and loads the result with the directory as base
 * URL; a font-size CSS variable is then set each time a page becomes visible.
 */
package nl.torravio.wait.ui.articles

import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import nl.torravio.wait.R
import nl.torravio.wait.models.articles.TextualArticle
import nl.torravio.wait.ui.lifecycle.OnLifecycleEvent
import nl.torravio.wait.ui.theme.WaitTheme
import nl.torravio.wait.util.WaitUtil
import org.joda.time.format.DateTimeFormat
import org.jsoup.Jsoup
import java.io.File

@Composable
fun TextualArticleComposable(
    modifier: Modifier = Modifier,
    textualArticle: TextualArticle,
    viewModel: TextualArticleViewModel = viewModel(),
    onCloseClick: () -> Unit = {},
) {
    val coroutineScope = rememberCoroutineScope()
    // Observed as Compose state, so a change from null to a path recomposes the body Box and swaps
    // the spinner for the WebView.
    val packageDirectory by viewModel.articleDir.observeAsState()
    // Holds the WebView created in the AndroidView factory so the WebViewClient callback can reach
    // it; it is assigned inside the factory before any page is loaded.
    var webView by remember { mutableStateOf<WebView?>(null) }

    // Only ON_CREATE triggers work here, asking the view model for access to this article; every
    // other lifecycle event is ignored.
    OnLifecycleEvent { _, event ->
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                viewModel.fetchArticleAccess(textualArticle)
            }
            else -> {}
        }
    }

    WaitTheme {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(R.color.colorPrimaryText))
        ) {
            Column(modifier = Modifier.fillMaxSize()) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(0.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The weighted spacer takes all free width, so the close button sits at the
                    // row's end.
                    Spacer(modifier = Modifier.weight(1f))
                    // The same interaction source is passed to the IconButton and to the
                    // indication modifier, so presses on the button drive the unbounded black 24
                    // dp ripple.
                    val closeInteractionSource = remember { MutableInteractionSource() }
                    IconButton(
                        onClick = { onCloseClick() },
                        interactionSource = closeInteractionSource,
                        modifier = Modifier.indication(
                            interactionSource = closeInteractionSource,
                            indication = ripple(
                                bounded = false,
                                radius = 24.dp,
                                color = Color.Black
                            )
                        )
                    ) {
                        // The close icon reuses the fallback drawable and has no content
                        // description.
                        Icon(
                            painter = painterResource(id = R.drawable.fallback),
                            contentDescription = null
                        )
                    }
                }

                // Everything below the close bar scrolls as one unit, including the WebView, whose
                // height comes from its content rather than from its own scrolling.
                Column(
                    modifier = Modifier
                        .verticalScroll(rememberScrollState())
                        .fillMaxSize()
                ) {
                    // Inside verticalScroll the maximum height is unbounded, so fillMaxSize only
                    // fills the width here and in the nested columns and boxes.
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(colorResource(R.color.colorPrimaryText))
                    ) {
                        Column(modifier = Modifier
                            .fillMaxSize()
                            .padding(15.dp))
                        {
                            Text(
                                text = textualArticle.title,
                                color = colorResource(R.color.colorPrimaryTextDark),
                                fontSize = 22.sp,
                                fontWeight = FontWeight.Bold
                            )
                            Spacer(modifier = Modifier.height(6.dp))
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .wrapContentHeight(),
                            ) {
                                // The magazine name, read time and publish date share one row of
                                // 12 sp, single-line, ellipsized texts separated by bullets with 4
                                // dp spacers either side.
                                Text(
                                    text = textualArticle.magazine.data.name,
                                    color = colorResource(R.color.colorPrimarySubText),
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Medium,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1
                                )
                                Spacer(modifier = Modifier.width(4.dp))
                                Text(
                                    text = "•",
                                    color = colorResource(R.color.colorPrimarySubText),
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Medium,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1
                                )
                                Spacer(modifier = Modifier.width(4.dp))
                                // The read-time resource is used as a format string with
                                // readTimeMinutes as its argument; for a resource such as "%d
                                // min", a value of 7 would read "7 min".
                                Text(
                                    text =
                                        stringResource(R.string.textual_article_read_time)
                                            .format(textualArticle.readTimeMinutes),
                                    color = colorResource(R.color.colorPrimarySubText),
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Medium,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1
                                )
                                Spacer(modifier = Modifier.width(4.dp))
                                Text(
                                    text = "•",
                                    color = colorResource(R.color.colorPrimarySubText),
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Medium,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1
                                )
                                Spacer(modifier = Modifier.width(4.dp))
                                // Formats the Joda date as two-digit day, full month name in the
                                // default locale, and four-digit year.
                                Text(
                                    text = textualArticle.publishedAt.toString(DateTimeFormat.forPattern("dd MMMM yyyy")),
                                    color = colorResource(R.color.colorPrimarySubText),
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Medium,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1
                                )
                            }
                            Spacer(modifier = Modifier.height(12.dp))
                            // Prefers croppedImageUrl and falls back to imageUrl only when it is
                            // null; a load failure shows the fallback drawable. The 1.64 ratio
                            // makes a 330 dp wide banner about 201 dp tall, cropped to fill.
                            AsyncImage(
                                model = textualArticle.croppedImageUrl ?: textualArticle.imageUrl,
                                contentDescription = "Banner",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .aspectRatio(1.64f)
                                    .clip(RoundedCornerShape(20.dp)),
                                error = painterResource(id = R.drawable.fallback),
                                contentScale = ContentScale.Crop
                            )
                            Spacer(modifier = Modifier.height(6.dp))
                            Text(
                                text = "©" + textualArticle.magazine.data.name,
                                modifier = Modifier.fillMaxWidth(),
                                color = colorResource(R.color.colorPrimarySubText),
                                fontSize = 10.sp,
                                fontWeight = FontWeight.Normal,
                                textAlign = TextAlign.Center
                            )
                        }
                        Spacer(modifier = Modifier.height(12.dp))

                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .wrapContentHeight()
                                .padding(horizontal = 15.dp)
                        ) {
                            // Source card: a 1 dp rounded border around 16 dp padding, with the
                            // text column on the left and an optional iteration photo on the
                            // right.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .wrapContentHeight()
                                    .border(
                                        1.dp,
                                        colorResource(R.color.colorPrimarySubText),
                                        RoundedCornerShape(10.dp)
                                    )
                                    .padding(16.dp)
                            ) {
                                Column {
                                    Text(
                                        text = stringResource(R.string.textual_article_article_from),
                                        color = colorResource(R.color.colorPrimarySubText),
                                        fontSize = 14.sp,
                                        fontWeight = FontWeight.Normal,
                                        textAlign = TextAlign.Justify
                                    )
                                    Spacer(modifier = Modifier.height(3.dp))
                                    Text(
                                        text = textualArticle.magazine.data.name,
                                        color = colorResource(R.color.colorPrimaryTextDark),
                                        fontSize = 16.sp,
                                        fontWeight = FontWeight.Bold,
                                        textAlign = TextAlign.Justify
                                    )
                                }
                                // Pushes the photo to the card's right edge; with no photo, the
                                // spacer just takes the free width.
                                Spacer(modifier = Modifier.weight(1f))

                                // When the iteration has no photo, nothing is drawn in its place.
                                val photo = textualArticle.iteration.data.photo
                                photo?.let {
                                    AsyncImage(
                                        model = it,
                                        contentDescription = "Iteration Banner",
                                        modifier = Modifier
                                            .width(50.dp)
                                            .height(62.dp)
                                            .clip(RoundedCornerShape(4.dp)),
                                        error = painterResource(id = R.drawable.fallback),
                                        contentScale = ContentScale.Crop
                                    )
                                }
                            }
                        }
                        Box(
                            modifier = Modifier.fillMaxSize()
                        ) {
                            // The WebView is created only once the package directory is known;
                            // before that the spinner in the else branch is shown.
                            if (packageDirectory != null) {
                                // The factory runs once when the view is created and there is no
                                // update block, so a later change of packageDirectory does not
                                // reload the page.
                                AndroidView(
                                    factory = { context ->
                                        WebView(context).apply {
                                            webView = this
                                            layoutParams = ViewGroup.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT
                                            )

                                            // The client is installed before loadDataWithBaseURL
                                            // further down, so the callback also fires for the
                                            // first page.
                                            webViewClient = object : WebViewClient() {
                                                // Runs each time a loaded page is about to be drawn,
                                                // so the font size is applied again after any
                                                // navigation inside the WebView.
                                                override fun onPageCommitVisible(
                                                    view: WebView?,
                                                    url: String?
                                                ) {
                                                    super.onPageCommitVisible(view, url)
                                                    // Uses the stored WebView rather than the view
                                                    // parameter; it is always set by the time a page
                                                    // commits, since the factory assigns it first.
                                                    webView?.let { webView ->
                                                        val fontSize =
                                                            "${WaitUtil.getReadFontSize()}rem"
                                                        // Sets the CSS custom property --USER__fontSize on
                                                        // the root element; a read font size of 1.2 becomes
                                                        // "1.2rem". The result callback is null, so the
                                                        // script's outcome is ignored.
                                                        webView.evaluateJavascript(
                                                            "document.documentElement.style.setProperty(" +
                                                                    "\"--USER__fontSize\", \"$fontSize\");",
                                                            null
                                                        )
                                                    }
                                                }
                                            }
                                            settings.javaScriptEnabled = true
                                            settings.allowFileAccess = true
                                            settings.allowContentAccess = true


                                            // The path is built from packageDirectory's string
                                            // form; if index.html is absent, the WebView stays
                                            // blank and no error is shown.
                                            val file = File("$packageDirectory/index.html")
                                            if (file.exists()) {
                                                // Reads the whole file into memory; Kotlin's
                                                // bufferedReader decodes UTF-8 by default, which
                                                // matches the encoding passed to the WebView below.
                                                var htmlContent = file.bufferedReader().use { it.readText() }
                                                // Inject the article stylesheet into the page head
                                                var doc = Jsoup.parse(htmlContent)
                                                // The view model's CSS is inserted verbatim as a
                                                // style element at the end of the head, so it
                                                // follows the package's own styles and wins over
                                                // them when specificity is equal. doc.html() then
                                                // serialises the changed document back to a string.
                                                doc.head().append("\n<style>\n ${viewModel.css} \n</style>\n")
                                                htmlContent = doc.html()

                                                loadDataWithBaseURL(
                                                    "file://$packageDirectory/",
                                                    htmlContent,
                                                    "text/html; charset=utf-8",
                                                    "UTF-8",
                                                    null
                                                )
                                            }
                                        }
                                    }
                                )
                            } else {
                                // The spinner is centred in the body Box and uses the current
                                // theme's primary colour.
                                CircularProgressIndicator(
                                    modifier = Modifier.align(Alignment.Center),
                                    color = MaterialTheme.colors.primary
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
