package nl.torravio.wait.ui.locations

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import nl.torravio.wait.R

/**
 * A column with a 100 dp box filled from the background colour at 0.8 alpha down to transparent,
 * so the header buttons stay readable over the map, followed by a spacer.
 */
@Composable
fun GradientHeader() {
    Column {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(100.dp)
                .background(
                    Brush.verticalGradient(
                        listOf(colorResource(R.color.colorBackground).copy(alpha = 0.8f), Color.Transparent),
                        startY = 0.0f,
                    ),
                ),
        )
        Spacer(Modifier.fillMaxWidth())
    }
}
