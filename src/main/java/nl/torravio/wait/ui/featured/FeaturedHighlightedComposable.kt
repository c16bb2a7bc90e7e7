/*
 * Shows one randomly chosen featured article as a clickable banner: a rounded, cropped image with
 * a gradient fade at its bottom, and the title, read time, a bullet and the magazine name laid
 * over it. The article is picked once, kept across recomposition and state restore, and that same
 * article is passed to the click callback.
 */
package nl.torravio.wait.ui.featured

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import nl.torravio.wait.R
import nl.torravio.wait.models.articles.TextualArticle

@Composable
fun FeaturedHighlightedComposable(
    modifier: Modifier = Modifier,
    onTextualArticleClick: (TextualArticle) -> Unit = {},
    featuredItems: List<TextualArticle> = emptyList()
) {
    // With an empty list nothing is drawn, and returning here also stops random() from throwing
    // NoSuchElementException.
    if (featuredItems.isEmpty()) return
    // No keys are passed, so a later change to featuredItems does not trigger a new pick while the
    // saved choice survives.
    val article = rememberSaveable { featuredItems.random() }

    // The caller's modifier comes first, and clickable is added after it, so the whole banner is
    // one click target.
    val contentModifier = modifier.clickable {
        onTextualArticleClick(article)
    }

    Box(modifier = contentModifier) {

        // The cropped URL is used when present, otherwise imageUrl is used, and a failed load
        // shows the fallback drawable. At 328dp wide, the 1.64 ratio gives a 200dp tall image.
        // RoundedCornerShape(20) is a percentage, so each corner is 20% of the shorter side, which
        // is 40dp here.
        AsyncImage(
            model = article.croppedImageUrl ?: article.imageUrl,
            contentDescription = "Banner",
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1.64f)
                .clip(RoundedCornerShape(20)),
            error = painterResource(R.drawable.fallback),
            contentScale = ContentScale.Crop,
        )

        // Fades the bottom of the banner into the background colour behind the texts
        Box(
            modifier = Modifier
                .height(120.dp)
                .fillMaxWidth()
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color.Transparent,
                            colorResource(R.color.colorBackground).copy(alpha = 0.8f)
                        )
                    )
                )
                .align(Alignment.BottomStart)
        )

        // Box draws its children in order, so this column goes over the image and the gradient.
        // Both the column and the gradient are pinned to the bottom-start corner.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(14.dp)
                .align(Alignment.BottomStart)
        ) {
            Text(
                text = article.title,
                color = colorResource(R.color.colorPrimaryText),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 3,
            )
            Spacer(modifier = Modifier.height(4.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
            ) {
                // The read-time resource is used as a format pattern, and readTimeMinutes fills
                // its placeholder through String.format.
                Text(
                    text = stringResource(R.string.textual_article_read_time).format(article.readTimeMinutes),
                    color = colorResource(R.color.colorPrimarySubText),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                Spacer(modifier = Modifier.width(4.dp))
                // A bullet separates the read time from the magazine name, with a 4dp gap on each
                // side.
                Text(
                    text = "\u2022",
                    color = colorResource(R.color.colorPrimarySubText),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                Spacer(modifier = Modifier.width(4.dp))
                // The magazine name is read through the nested data object of the article's
                // magazine.
                Text(
                    text = article.magazine.data.name,
                    color = colorResource(R.color.colorPrimarySubText),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
        }
    }

}
