package app.state

/** EventBus event, no payload: show the basic package details. */
class BasicPackageEvent
