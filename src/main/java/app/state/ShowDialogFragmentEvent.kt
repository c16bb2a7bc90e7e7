package app.state

/** EventBus event, no payload. */
class ShowDialogFragmentEvent
