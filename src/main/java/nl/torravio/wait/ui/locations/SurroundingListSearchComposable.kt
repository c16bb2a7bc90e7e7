/*
 * Shows a search field above a list of surroundings, filtering them as the user types. The query
 * and the filtered list live in remembered Compose state; each text change stores the new query,
 * then recomputes the list, which the lazy column reads when it recomposes. Picking an item hands
 * it to the caller and then also calls the back callback, so a selection closes the screen just as
 * Cancel does. A one-time effect focuses the field and resets both states when the composable
 * enters composition.
 */
package nl.torravio.wait.ui.locations

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import nl.torravio.wait.R
import nl.torravio.wait.models.map.MapSurrounding

@Composable
fun SurroundingListSearchComposable(
    surroundings: List<MapSurrounding> = emptyList(),
    onSurroundingClick: (MapSurrounding) -> Unit = {},
    onBackClick: () -> Unit = {},
) {
    // Uses a TextFieldValue rather than a String so the cursor and selection survive recomposition
    // along with the text.
    var searchText by remember { mutableStateOf(TextFieldValue("")) }
    val focusManager = LocalFocusManager.current
    val focusRequester = remember { FocusRequester() }
    // Starts as a copy of the list in its incoming, unsorted order. It changes only when
    // filterSurroundings runs or the launched effect resets it. Sorting by distance therefore
    // begins with the first keystroke.
    var filteredSurroundings by remember { mutableStateOf(surroundings.toList()) }
    // Filters by name or address (case-insensitive) and sorts the result by distance
    fun filterSurroundings() {
        // An empty query keeps every surrounding but still sorts it. For example, the query "park"
        // keeps items whose name or address contains "Park" or "PARK". Distances 300 and 120 then
        // come out as 120 first.
        filteredSurroundings = (if (searchText.text.isEmpty())
            surroundings.toList()
        else
            surroundings.toList().filter {
                // Kotlin's infix `or` on Boolean does not short-circuit, so the address is checked
                // even when the name already matches.
                it.name.contains(searchText.text, ignoreCase = true)
                    .or(it.humanAddress.contains(searchText.text, ignoreCase = true))
            }).sortedWith { a, b -> compareValues(a.distance, b.distance) }
    }
    // The outer box only paints the background colour. The inner box adds 16dp padding around the
    // content.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.colorBackground)),
        contentAlignment = Alignment.TopStart
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
        ) {
            Column(modifier = Modifier.fillMaxSize()) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // The new value must be stored before filterSurroundings runs, because that
                    // function reads searchText. The keyboard's Search action only clears focus to
                    // close the keyboard, since filtering already happens on every change.
                    OutlinedTextField(
                        value = searchText,
                        onValueChange = { newValue ->
                            searchText = newValue
                            filterSurroundings()
                        },
                        modifier = Modifier
                            .weight(1f)
                            .focusRequester(focusRequester),
                        textStyle = TextStyle(fontSize = 16.sp),
                        singleLine = true,
                        label = { Text(stringResource(id = R.string.searchhint)) },
                        placeholder = { Text(stringResource(id = R.string.searchhint)) },
                        leadingIcon = {
                            Icon(
                                Icons.Default.Search,
                                contentDescription = stringResource(id = R.string.searchicon)
                            )
                        },
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                        keyboardActions = KeyboardActions(onSearch = { focusManager.clearFocus() }),
                        colors = TextFieldDefaults.outlinedTextFieldColors(
                            textColor = colorResource(id = R.color.colorPrimaryText),
                            cursorColor = colorResource(id = R.color.colorPrimaryText),
                            focusedBorderColor = colorResource(id = R.color.colorPrimaryText),
                            unfocusedBorderColor = colorResource(id = R.color.colorPrimaryText),
                            leadingIconColor = colorResource(id = R.color.colorPrimaryText),
                            focusedLabelColor = colorResource(id = R.color.colorPrimaryText),
                            unfocusedLabelColor = colorResource(id = R.color.colorPrimaryText)
                        ),
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    // Focus is cleared before leaving so the keyboard does not stay open over the
                    // next screen.
                    Button(onClick = {
                        focusManager.clearFocus()
                        onBackClick()
                    }) {
                        Text(stringResource(id = R.string.cancel))
                    }
                }
                LazyColumn() {
                    // Items are built by index from the current filtered list. Any reassignment of
                    // that state recomposes the column with the new count.
                    items(filteredSurroundings.size) { index ->
                        SurroundingListItem(
                            modifier = Modifier
                                .clickable {
                                    // The item is delivered first, then focus is cleared, then
                                    // onBackClick closes the search. A caller therefore receives
                                    // the selection before the back action.
                                    onSurroundingClick(filteredSurroundings[index])
                                    focusManager.clearFocus()
                                    onBackClick()
                                },
                            surrounding = filteredSurroundings[index]
                        )
                    }
                }
            }
        }
    }
    // Keyed on Unit, this runs once when the composable enters composition and not on later
    // recompositions. It runs after composition is applied, so the focusRequester is already
    // attached to the text field when focus is requested.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
        // Resets the list to the unfiltered, unsorted incoming order and clears the query. The
        // screen therefore opens empty of text each time it enters composition.
        filteredSurroundings = surroundings.toList()
        searchText = TextFieldValue("")
    }
}
