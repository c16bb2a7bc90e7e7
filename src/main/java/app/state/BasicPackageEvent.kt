package app.state

/** Posted on the EventBus when a BASIC surrounding package blocks opening content. */
class BasicPackageEvent
