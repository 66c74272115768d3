/*
 * Settings screen that routes row taps to the password, QR code, offline map and about screens,
 * and logs out after a confirmation dialog. Logging out clears the stored login, cookies and image
 * caches, finishes all activities and then opens the login screen. The version label and toolbar
 * back action are set again on each resume.
 */
package com.calmevel.android.project.agriculture.user.ui

import android.content.Intent
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar

import com.amap.api.maps.offlinemap.OfflineMapActivity
import com.facebook.drawee.backends.pipeline.Fresco
import com.calmevel.android.project.R
import com.calmevel.android.project.agriculture.main.ui.AboutActivity
import com.calmevel.android.project.base.AppManager
import com.calmevel.android.project.base.AppPrefs
import com.calmevel.android.project.base.BaseActivity
import com.calmevel.android.project.http.app.user.ui.LoginActivity
import com.calmevel.android.project.http.app.user.ui.UserPaswordSetActivity
import com.calmevel.android.project.maps.providers.google_map.MapSetActivity
import com.calmevel.android.project.utils.CookieUtilsKt
import com.calmevel.android.project.utils.DensityUtil
import com.calmevel.android.project.utils.OSUtil

import kotlinx.android.synthetic.main.view_set_activity.*

import org.britevel.services.android.impl.communication.model.Global

class SettingsActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.view_set_activity

    override fun onResume() {
        super.onResume()
        // Prefixes the version name with v; for example, 1.2.0 becomes v1.2.0.
        tvVersion.text = "v${OSUtil.getVersionName()}"
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener{ finish() }
    }


    fun onClick(v: View) {
        when (v.id) {
            R.id.tvLoginOut ->{
                showExitDialog()
            }
            R.id.llSetPassword ->{
                startActivity(this@SettingsActivity,UserPaswordSetActivity::class.java)
            }
            R.id.llQrCode ->{
                startActivity(this@SettingsActivity,QrCodeActivity::class.java)
            }
            R.id.llOffineMap ->{
               // The offline map screen depends on the saved map provider. AMAP_MAP opens the
               // SDK's offline map activity, GOOGLE_MAP and TMAP_MAP open MapSetActivity with the
               // provider name as an extra, and any other value does nothing.
               val mapType = AppPrefs.getInstance().mapProviderName
                when(mapType){
                    "AMAP_MAP"->{
                        startActivity(this@SettingsActivity,OfflineMapActivity::class.java)
                    }

                    "GOOGLE_MAP","TMAP_MAP"->{
                        val intent = Intent(this@SettingsActivity,MapSetActivity::class.java)
                        intent.putExtra("mapType",mapType)
                        startActivity(intent)
                    }
                }
            }
            R.id.llAbout ->{
                startActivity(this@SettingsActivity,AboutActivity::class.java)
            }

        }
    }

    fun showExitDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.confirm_exit_login_title)
        builder.setMessage(R.string.confirm_exit_login)
        builder.setCancelable(true)
        builder.setPositiveButton(R.string.ok) { dialog, which ->
            AppPrefs.getInstance().setLoginInfo(null)
            Global.isCreate = true
            CookieUtilsKt.clearPref(this@SettingsActivity)
            Fresco.getImagePipeline().clearCaches()
            //退出登录
            AppManager.getInstance().finishAllActivity()
            //清除X5的cookie
            CookieUtilsKt.clearX5Cookie(this@SettingsActivity)
            startActivity(this@SettingsActivity,LoginActivity::class.java)
        }
        builder.setNegativeButton(R.string.cancel) { dialog, which -> }
        val dialog = builder.create()
        dialog.show()
        val screenWidth = DensityUtil.getWindowWidth(context)
        // Applied after show(); the width is 75% of the screen, for example 1080px becomes 810px,
        // and the height wraps the content.
        dialog.window?.setLayout((screenWidth * 0.75).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT) //设置窗口宽高
    }


}
