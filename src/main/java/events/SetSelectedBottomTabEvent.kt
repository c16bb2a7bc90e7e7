package events

/** Posted on the EventBus; carries nothing. */
class SetSelectedBottomTabEvent
