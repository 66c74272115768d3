/*
 * Shows a start screen with a banner image and two actions that open either the sign-in screen or
 * the email registration screen. When AppPrefs holds a factory value, Glide loads the banner from
 * a server path built from Global.serBackUp and that value, showing a local placeholder until the
 * image arrives.
 */
package com.calmevel.android.project.agriculture.user.ui

import android.net.Uri
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.calmevel.android.project.R
import com.calmevel.android.project.base.AppPrefs
import com.calmevel.android.project.base.BaseActivity
import com.calmevel.android.project.http.app.user.ui.LoginActivity
import com.calmevel.android.project.http.app.user.ui.RegisterEmailActivity

import org.britevel.services.android.impl.communication.model.Global

class ChooseStatusActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_first_choose
    }

    override fun initView() {
        super.initView()
        val factory = AppPrefs.getInstance().factory
        // Without a stored factory no request is made, so the banner keeps whatever the layout
        // gives it.
        if (factory != null) {
            val options: RequestOptions = RequestOptions()
                .placeholder(R.drawable.first_back)
            Glide.with(this)
                .load(Uri.parse(Global.serBackUp + "/static/departs/" + factory + "/login.png"))
                .apply(options)
                .into(findViewById<ImageView>(R.id.iv_banner))
        }

    }


    fun onClick(view: View){
        // Clicks from views with any other id are ignored.
        when(view.id){

            R.id.tv_sign_in->{
                startActivity(this,LoginActivity::class.java)
            }

            R.id.tv_register->{
                startActivity(this,RegisterEmailActivity::class.java)

            }

        }
    }

}
