/*
 * Shows a promotion page built from ad data that is stored as JSON. init parses that JSON into
 * adDataResponse, loads the logo with Glide and fills the description and button texts, then
 * enables the two buttons. Navigate opens the Play Store URL, skip moves on to MainActivity, and
 * back closes the whole task.
 */
package com.jalsavan.bluetoothdevicewidget.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import base.BaseActivity
import com.bumptech.glide.Glide
import com.common.module.model.AdDataResponse
import com.google.gson.Gson
import com.jalsavan.bluetoothdevicewidget.R
import app.ui.binding.ActivityDemoBinding
import listeners.AdListener
import utils.AdDataStore

class DemoActivity : BaseActivity<ActivityDemoBinding>(ActivityDemoBinding::inflate), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    /**
     * Assigned in init before the click listeners are set, so onClick can read it.
     */
    private lateinit var adDataResponse: AdDataResponse
    private fun setClickListeners() {
        binding.navigateText.setOnClickListener(this)
        binding.skipText.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvNavigate -> openUrl(adDataResponse.changeStatus?.playStoreUrl)
            R.id.tvSkip -> openMainActivity()
        }
    }

    private fun init() {
            binding.apply {
                val adDataJson = AdDataStore.getAdData(this@DemoActivity)
                adDataResponse = Gson().fromJson(adDataJson, AdDataResponse::class.java)
                val changeStatus = adDataResponse.changeStatus

                try {
                    Glide.with(this@DemoActivity).load(changeStatus?.appLogo).into(logoImage)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                descriptionText.text = changeStatus?.description

                // Button text "name##action" fills both texts; otherwise it is the action text alone.
                val buttonText = changeStatus?.buttonText?.split(Regex("##"))?.dropLastWhile { it.isEmpty() }?.toTypedArray()
                // dropLastWhile removes trailing empty pieces, so "A##" gives one piece and falls
                // to the else branch, showing "A##" as the action text.
                if (buttonText != null && buttonText.size == 2) {
                    nameText.text = buttonText[0]
                    navigateText.text = buttonText[1]
                } else {
                    navigateText.text = changeStatus?.buttonText
                }

                setClickListeners()
            }

    }
    /**
     * Returns null, so this screen has no ad-completion callback.
     */
    override fun getCompleteListener(): AdListener? {
        return null
    }

    private fun openUrl(baseUrl: String?) {
        // A null URL does nothing.
        if (baseUrl != null) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW, Uri.parse(baseUrl)
                )
            )
        }
    }

    override fun onBackPressed() {
        // Closes this activity and the activities below it in the task, instead of going back.
        finishAffinity()

    }

    private fun openMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        // Flags for MainActivity that it was opened from this screen. Finishing here keeps back
        // from returning to the demo.
        intent.putExtra("comeFromDemo", true)
        startActivity(intent)
        finish()
    }
}
