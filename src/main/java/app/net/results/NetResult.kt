package app.net.results

import nl.torravio.wait.networking.WaitNetError

/** Holds optional data and an optional [WaitNetError]. */
open class NetResult<T>(open val data: T? = null, open val error: WaitNetError? = null)
