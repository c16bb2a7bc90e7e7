package nl.torravio.wait.ui.locations

import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import nl.torravio.wait.R

// The small fixed pieces of the locations page's composables.

/** The menu button's icon in the page header. */
@Composable
fun MenuIcon() {
    Icon(
        painterResource(R.drawable.ic_menu_24px),
        stringResource(R.string.general_close),
        tint = colorResource(R.color.colorPrimaryText),
    )
}

/** Shown while the surroundings list loads when no other loading content is given: nothing. */
@Composable
fun SurroundingListPlaceholder() {
}

/** The public transport row at the top of the surroundings list during an OV session. */
@Composable
fun SurroundingListOvBanner() {
    SurroundingOVListItemComposable()
}

/** The search field's hint, at size 16. */
@Composable
fun SearchHintText() {
    Text(stringResource(R.string.locations_map_search_hint), style = TextStyle(fontSize = 16.sp))
}

/** The search field's leading icon; its description is the same hint text. */
@Composable
fun SearchLeadingIcon() {
    Icon(painterResource(R.drawable.ic_search), stringResource(R.string.locations_map_search_hint))
}

/** The search's cancel label: accent colour, bold, size 16. */
@Composable
fun SearchCancelText() {
    Text(
        stringResource(R.string.locations_map_search_cancel),
        style = TextStyle(
            color = colorResource(R.color.colorAccent),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        ),
    )
}
