package nl.torravio.wait.views

import events.Event
import events.EventListener

class MessageLogger : EventListener() {
    override fun onEvent(msg: Event?) {
        // A null event or null message prints an empty line.
        println(msg?.message ?: "")
    }
}
