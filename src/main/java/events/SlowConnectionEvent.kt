package events

/** Posted when a magazine page downloads slower than 0.1 MB/s. */
class SlowConnectionEvent
