/*
 * Renders one featured article as a single row: a text column on the left and a fixed-size image
 * box on the right, all wrapped in WaitTheme. The text column shows the article title, then a meta
 * line with the formatted read time, a bullet separator and the magazine name. The image box shows
 * the article banner, and when the iteration has a photo, a smaller thumbnail overlaps its
 * lower-right corner. The caller's modifier applies only to the outer box, so it controls outer
 * padding and click handling but not the inner layout.
 */
package nl.torravio.wait.ui.featured

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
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
import nl.torravio.wait.ui.theme.WaitTheme

@Composable
fun FeaturedContentItem(
    modifier: Modifier = Modifier,
    textualArticle: TextualArticle,
) {
    // WaitTheme is applied per item, so the colours and typography it provides reach this row even
    // when the caller sits outside that theme.
    WaitTheme {

        Box(
            modifier = modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            contentAlignment = Alignment.TopStart,
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // weight(1f) gives the column whatever width the 122dp image box leaves over, and
                // the 6dp end padding keeps the text from touching the image.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(
                            end = 6.dp,
                        ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Titles longer than three lines are cut with an ellipsis, which keeps the
                    // row's height bounded next to the fixed-height image.
                    Text(
                        text = textualArticle.title,
                        color = colorResource(id = R.color.colorPrimaryText),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 3,
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                    // The read time, separator and magazine name sit in one line, each capped at
                    // one line and separated by 4dp spacers.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // The localized template is filled through String.format with
                        // readTimeMinutes, so the resource's placeholder decides how the number
                        // appears.
                        Text(
                            text = stringResource(id = R.string.textual_article_read_time).format(textualArticle.readTimeMinutes),
                            color = colorResource(id = R.color.colorPrimarySubText),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Normal,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                        Text(
                            text = "•",
                            color = colorResource(id = R.color.colorPrimarySubText),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Normal,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                        // The magazine name is read through magazine.data, and iteration.data is
                        // read the same way for the photo below.
                        Text(
                            text = textualArticle.magazine.data.name,
                            color = colorResource(id = R.color.colorPrimarySubText),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Normal,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                    }
                }
                // The 122x87dp box is larger than the 118x83dp banner, which leaves a 4dp strip on
                // the right and bottom that the overlay photo can extend into.
                Box(
                    modifier = Modifier
                        .width(122.dp)
                        .height(87.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // If the cropped URL is null, the full image URL is used instead, and
                    // R.drawable.fallback is shown when loading fails.
                    AsyncImage(
                        modifier = Modifier
                            .width(118.dp)
                            .height(83.dp)
                            .align(Alignment.TopStart)
                            .clip(RoundedCornerShape(4.dp)),
                        model = textualArticle.croppedImageUrl ?: textualArticle.imageUrl,
                        contentScale = ContentScale.Crop,
                        error = painterResource(id = R.drawable.fallback),
                        contentDescription = "Banner",
                    )
                    // The thumbnail is drawn only when photo is non-null. It is aligned BottomEnd
                    // in the 122x87 box, so it spans x 82 to 122 and y 37 to 87 and sticks out 4dp
                    // past the banner's right and bottom edges.
                    textualArticle.iteration.data.photo?.let { photo ->
                        AsyncImage(
                            modifier = Modifier
                                .width(40.dp)
                                .height(50.dp)
                                .align(Alignment.BottomEnd)
                                .clip(RoundedCornerShape(4.dp)),
                            model = photo,
                            contentScale = ContentScale.Crop,
                            error = painterResource(id = R.drawable.fallback),
                            contentDescription = "Iteration Banner",
                        )
                    }
                }
            }
        }
    }
}
