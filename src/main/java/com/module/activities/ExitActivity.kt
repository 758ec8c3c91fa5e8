/*
 * Confirmation screen for leaving the app, laid out by activity_exit with the btnExit and btnStay
 * buttons.
 */
package com.module.activities

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.jalsavan.bluetoothdevicewidget.R
import utils.ENABLE_RESULT_CODE

/**
 * Asks whether to leave the app. Exit closes every screen of the task; Stay (or Back) returns
 * [ENABLE_RESULT_CODE] to the caller.
 */
class ExitActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exit)
        // finishAffinity closes this activity and those below it with the same affinity, and sets
        // no result.
        ActivityCompat.requireViewById<View>(this, R.id.btnExit).setOnClickListener { finishAffinity() }
        ActivityCompat.requireViewById<View>(this, R.id.btnStay).setOnClickListener { stay() }
    }

    /**
     * Back goes through stay, so the caller sees the same result code as a tap on Stay.
     */
    override fun onBackPressed() {
        stay()
    }

    private fun stay() {
        setResult(ENABLE_RESULT_CODE)
        finish()
    }
}
