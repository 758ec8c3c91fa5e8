/*
 * Shows the license and credits page. It sets up a toolbar with a back button, gives the WebView
 * side margins, colors the status bar, then loads every .html file under the assets license folder
 * into that WebView.
 */
package com.jalsavan.bluetoothdevicewidget.activities

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import base.BaseActivity
import com.common.module.databinding.CommanActivityWebviewAllBinding
import com.jalsavan.bluetoothdevicewidget.R
import listeners.AdListener

class LicenseDetailActivity : BaseActivity<CommanActivityWebviewAllBinding>(CommanActivityWebviewAllBinding::inflate) {
    private fun init() {
        setUpToolbar()
        val p = binding.wvAll.getLayoutParams() as ViewGroup.MarginLayoutParams
        // setMargins takes pixels, so these side margins change in physical size with screen
        // density.
        p.setMargins(20, 0, 20, 0)
        binding.wvAll.setLayoutParams(p)
        window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimary)
        loadUrl()
    }

    private fun loadUrl() {
        binding.wvAll.clearCache(true)
        binding.wvAll.getSettings().setBuiltInZoomControls(true)
        binding.wvAll.setInitialScale(2)
        binding.wvAll.getSettings().setLoadWithOverviewMode(true)
        binding.wvAll.getSettings().setUseWideViewPort(true)
        try {
            // Each matching file calls loadUrl on the same WebView, so each later call starts a
            // new load that replaces the earlier page. If listing the assets throws, the trace is
            // printed and no page is loaded.
            val files = assets.list("license")
            if (files != null) {
                for (file in files) {
                    if (!TextUtils.isEmpty(file) && file.endsWith(".html")) {
                        binding.wvAll.loadUrl("file:///android_asset/license/$file")
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setUpToolbar() {
        binding.tvToolbarTitle.text = getString(R.string.license_credits)
        binding.ivSettings.visibility = View.VISIBLE
        binding.ivSettings.setOnClickListener(View.OnClickListener { view: View? -> onBackPressed() })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    override fun getCompleteListener(): AdListener? {
        return null
    }
}
