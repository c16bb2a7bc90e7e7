/*
 * Builds an API client through WaitNetworking for each repository instance, for subclasses to
 * call.
 */
package nl.torravio.wait.repositories

import nl.torravio.wait.networking.APIInterface
import nl.torravio.wait.networking.WaitNetworking

open class BaseRepository {
    val api: APIInterface = WaitNetworking.createApi()
}
