package app.net.results

import nl.torravio.wait.models.WaitError

/** Holds optional data and an optional [WaitError]. */
class ModelResult<T>(
  val data: T? = null,
  val error: WaitError? = null
)
