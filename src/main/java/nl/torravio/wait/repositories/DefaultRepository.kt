/*
 * Adds no members beyond the API client inherited from BaseRepository.
 */
package nl.torravio.wait.repositories

class DefaultRepository : BaseRepository()
