/*
 * Builds a Material Typography that uses Montserrat for its default styles.
 */
package nl.torravio.wait.ui.theme

import androidx.compose.material.Typography

object WaitTextDefaults {

    val defaultTextStyle = Typography(
        defaultFontFamily = WaitFonts.montserrat
    )

}
