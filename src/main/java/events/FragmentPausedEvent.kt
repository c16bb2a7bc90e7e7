package events

/** Posted when the legacy locations screen pauses. */
class FragmentPausedEvent
