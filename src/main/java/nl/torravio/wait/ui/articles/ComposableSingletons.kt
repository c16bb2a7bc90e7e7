/*
 * Holds a prebuilt composable lambda that draws the close icon with its localized description,
 * tinted in the dark primary text color.
 */
package nl.torravio.wait.ui.articles

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

object ComposableSingletons {

    object TextualArticleComposableKt {
        /**
         * Created once with its object, so every caller shares this same lambda.
         */
        val composable: @Composable () -> Unit = {
            Icon(
                painterResource(
                    nl.torravio.wait.R.drawable.ic_close_icon_thicc
                ), stringResource(
                    nl.torravio.wait.R.string.general_close
                ), tint = colorResource(
                    nl.torravio.wait.R.color.colorPrimaryTextDark
                )
            )
        }
    }
}
