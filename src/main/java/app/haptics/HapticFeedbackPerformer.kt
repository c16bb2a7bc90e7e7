package app.haptics

/** Gives one kind of haptic feedback. */
interface HapticFeedbackPerformer {
    fun perform()
}
