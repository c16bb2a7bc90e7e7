/*
 * Defines the app's Montserrat font family from four bundled font resources, each tied to its
 * weight.
 */
package nl.torravio.wait.ui.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import nl.torravio.wait.R

object WaitFonts {

    /**
     * Compose matches weights that are not listed, such as Medium, to the nearest listed face.
     */
    val montserrat = FontFamily(
        Font(R.font.montserrat_regular, FontWeight.Normal),
        Font(R.font.montserrat_bold, FontWeight.Bold),
        Font(R.font.montserrat_semi_bold, FontWeight.SemiBold),
        Font(R.font.montserrat_extra_bold, FontWeight.ExtraBold)
    )

}
