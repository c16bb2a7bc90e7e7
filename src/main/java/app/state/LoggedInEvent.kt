package app.state

/** Posted on the EventBus when the user has logged in. */
class LoggedInEvent
