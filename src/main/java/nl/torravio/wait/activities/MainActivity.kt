package nl.torravio.wait.activities

import android.os.Bundle
import io.paperdb.Paper
import nl.torravio.wait.databinding.ActivityMainBinding

class MainActivity : BaseThemeActivity() {

    lateinit var binding: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun onDestroy() {
        if (isFinishing) Paper.book().write("app_dead", true)
        super.onDestroy()
    }
}
