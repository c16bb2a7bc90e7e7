package app.state

/** Posted on the EventBus when a GTFS downtime compensation starts. */
class GTFSDownCompensationEvent
