package events

/** Posted when content downloads too slowly over the current connection. */
class WifiTimeoutEvent
