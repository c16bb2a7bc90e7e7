package app.state

/** Posted on the EventBus when the reading font size changed, so open pages redraw. */
class FontSizeChangedEvent
