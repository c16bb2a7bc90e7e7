package app.state

/** EventBus event, no payload: a user has just logged in. */
class LoggedInEvent
