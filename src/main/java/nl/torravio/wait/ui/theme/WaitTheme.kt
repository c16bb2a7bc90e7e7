/*
 * Wraps composable content in a light Material theme that takes its colors from app color
 * resources and its typography from the Montserrat defaults.
 */
package nl.torravio.wait.ui.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import nl.torravio.wait.R

/**
 * The primary and primaryVariant colors share one resource, as do background and surface.
 * onPrimary uses the dark text color, and the other on-colors use the primary text color.
 * onSurface keeps the lightColors default.
 */
@Composable
fun WaitTheme(content: @Composable () -> Unit) =
    MaterialTheme(
        colors = lightColors(
            primary = colorResource(R.color.colorPrimary),
            primaryVariant = colorResource(R.color.colorPrimary),
            secondary = colorResource(R.color.colorAccent),
            secondaryVariant = colorResource(R.color.colorAccentSub),
            background = colorResource(R.color.colorBackground),
            surface = colorResource(R.color.colorBackground),
            error = colorResource(R.color.waitDanger),

            onPrimary = colorResource(R.color.colorPrimaryTextDark),
            onSecondary = colorResource(R.color.colorPrimaryText),
            onBackground = colorResource(R.color.colorPrimaryText),
            onError = colorResource(R.color.colorPrimaryText)
        ),
        typography = WaitTextDefaults.defaultTextStyle,
        content = content
    )
