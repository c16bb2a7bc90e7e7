package app.state

/** EventBus event, no payload. */
class FontSizeChangedEvent
