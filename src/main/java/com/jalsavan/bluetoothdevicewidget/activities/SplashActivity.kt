/*
 * Forwards at once to MainActivity and has no layout of its own. MainActivity gets a fresh intent,
 * so extras sent to this screen are not passed on.
 */
package com.jalsavan.bluetoothdevicewidget.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Launcher and notification entry: opens MainActivity and finishes, so back does not return here.
 */
class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
