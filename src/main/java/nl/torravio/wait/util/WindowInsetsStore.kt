package nl.torravio.wait.util

import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.MutableLiveData

/** Globally shared holder for window insets. */
object WindowInsetsStore {

  /** LiveData that can be updated with new insets. */
  val windowInsetsLiveData: MutableLiveData<WindowInsetsCompat> = MutableLiveData<WindowInsetsCompat>()

  /** Alias for [windowInsetsLiveData]. */
  val windowInsetsLiveDataAlias: MutableLiveData<WindowInsetsCompat> get() = windowInsetsLiveData
}
