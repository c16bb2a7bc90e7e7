package app.state

/** Posted on the EventBus to have the content grid rebuild its layout. */
class ShowDialogFragmentEvent
