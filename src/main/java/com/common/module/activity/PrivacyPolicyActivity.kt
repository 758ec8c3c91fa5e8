/*
 * Shows one web page in a screen of its own under a fixed privacy-policy title. The caller passes
 * the page address in the "url" extra.
 */
package com.common.module.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.common.module.databinding.CommanActivityWebviewAllBinding
import com.jalsavan.bluetoothdevicewidget.R

/**
 * Shows the privacy policy page given in the "url" extra; the toolbar's back button closes it.
 */
class PrivacyPolicyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = CommanActivityWebviewAllBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.tvToolbarTitle.text = getString(R.string.privacy_policy)
        binding.ivSettings.setOnClickListener { finish() }
        // Without the extra, nothing is loaded and the screen still opens with an empty WebView.
        intent.getStringExtra("url")?.let { binding.wvAll.loadUrl(it) }
    }
}
