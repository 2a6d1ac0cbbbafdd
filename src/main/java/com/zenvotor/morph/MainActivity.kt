package com.zenvotor.morph

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import com.zenvotor.morph.application.AppRepository
import com.zenvotor.morph.gl.ChameleonGLController
import com.zenvotor.morph.gl.ChameleonGLSurfaceView

/**
 * The launcher and home activity: the GL background behind the navigation host. It starts loading
 * the app list and puts the background in the state of the shown screen.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Started before the first screen, so the list loads while the UI comes up.
        // allAppsLiveData has no value until it posts.
        AppRepository.loadApps(this)

        // The NavHostFragment is looked up as a fragment: its view does not exist yet in onCreate.
        val navHost = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        navHost.navController.addOnDestinationChangedListener { _, destination, _ ->
            when (destination.id) {
                // Destinations not listed here leave the background in the state it already has.
                R.id.homeFragment ->
                    ChameleonGLSurfaceView.controller.setState(ChameleonGLController.State.FULLSCREEN)
                R.id.modeSelectFragment ->
                    ChameleonGLSurfaceView.controller.setState(ChameleonGLController.State.SCROLLING)
            }
        }
    }
}
