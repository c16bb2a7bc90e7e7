package nl.torravio.wait

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ProcessLifecycleOwner
import io.paperdb.Paper

class WaitApp : Application() {

    companion object {
        val mainHandler = Handler(Looper.getMainLooper())

        /** true while the app is in the foreground */
        val isActive = MutableLiveData(true)
        val inBackground = MutableLiveData(false)
        val foregroundState get() = inBackground
        val foregroundStateAlias get() = inBackground
        val foregroundCount = MutableLiveData(0)
        val showDialog = MutableLiveData(false)
    }

    override fun onCreate() {
        super.onCreate()
        Paper.init(this)
        val book = Paper.book()
        if (!book.contains("initial_timestamp")) book.write("initial_timestamp", System.currentTimeMillis())
        book.write("app_dead", false)

        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                inBackground.value = false
                isActive.value = true
                foregroundCount.value = (foregroundCount.value ?: 0) + 1
            }

            override fun onStop(owner: LifecycleOwner) {
                inBackground.value = true
                isActive.value = false
            }
        })
    }
}
