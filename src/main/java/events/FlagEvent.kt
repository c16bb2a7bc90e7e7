package events

/** Posted by the legacy surroundings list when it resumes, with the flag it sets. */
class FlagEvent(val flag: Boolean)
