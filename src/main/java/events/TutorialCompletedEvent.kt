package events

/** EventBus event: the main tutorial (spotlight) has ended. */
class TutorialCompletedEvent
