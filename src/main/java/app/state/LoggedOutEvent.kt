package app.state

/** Posted on the EventBus when the stored token is deleted (logout). */
class LoggedOutEvent
