/*
 * Stores the current bit index and playback position under keys suffixed with the book's id.
 */
package nl.torravio.wait.ui.audiobook

import io.paperdb.Book

internal suspend fun AudioBookFragment.writeProgressPrefs(progress: Long): Book = run {
        bookPrefs.write("audio_book_bit_${navArgs.literatureItem.id}", currentBitIndex)
        bookPrefs.write("audio_book_progress_${navArgs.literatureItem.id}", progress)
    }
