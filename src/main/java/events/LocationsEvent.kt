package events

/** Posted by the locations page's menu button: the host opens the drawer. */
class LocationsEvent
