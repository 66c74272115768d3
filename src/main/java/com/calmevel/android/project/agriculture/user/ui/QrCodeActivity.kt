/*
 * Shows the logged-in user's QR code card with their name and avatar, and lets the user save or
 * share the card as an image. onResume rebuilds the code, name and avatar from the stored login
 * info every time the screen returns, and attaches the toolbar and long-press handlers. The
 * toolbar's more item and a long press on the card both open the same action sheet. Its first
 * entry saves a snapshot of the card; its second saves the snapshot and then offers it to a share
 * chooser.
 */
package com.calmevel.android.project.agriculture.user.ui

import android.content.Intent
import android.os.Environment

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView

import com.calmevel.android.project.R
import com.calmevel.android.project.base.AppPrefs
import com.calmevel.android.project.base.BaseActivity
import com.calmevel.android.project.http.util.FileProvider7
import com.calmevel.android.project.utils.DensityUtil
import com.calmevel.android.project.utils.StringUtil
import com.roc.actionsheet.ActionSheet

import io.github.xudaojie.qrcodelib.common.QrCodeUtils

import kotlinx.android.synthetic.main.activity_my_qrcode.*

import org.britevel.services.android.impl.communication.model.Global

class QrCodeActivity : BaseActivity() {

   override  fun getLayoutId(): Int=R.layout.activity_my_qrcode

    override fun initView() {
        super.initView()
        // The more menu is inflated once here; its click handling is attached in onResume.
        findViewById<Toolbar>(com.luck.picture.lib.R.id.toolbar).inflateMenu(R.menu.menu_more)
    }

    override fun onResume() {
        super.onResume()
        val loginInfo = AppPrefs.getInstance().loginInfo
        // The QR side length is 300dp in pixels; for example, at density 2.0 it is 600px.
        val dip2px = DensityUtil.dip2px(this,300f)
        // The encoded content is the server base from Global plus an upload path carrying the user
        // id; loginInfo is dereferenced directly, so this needs a logged-in user.
        val contentQRcord =Global.serBackUp + "/kbox/payinfo/upload?userid=" + loginInfo.userId + "&datatype=2"
        val bitmap = QrCodeUtils.createQRCode(contentQRcord,dip2px)
        img_qr.setImageBitmap(bitmap)

        val name = loginInfo.nickname
        // A blank or whitespace-only nickname falls back to a fixed display name.
        if (!StringUtil.isTrimBlank(name)){
            tvName.text = name
        }else{
            tvName.text = "Angel"
        }

        // The avatar is loaded only when a path is stored; it is relative and gets the same server
        // base as a prefix.
        loginInfo.userAvatar?.let { avatar ->
            val imgUrl = Global.serBackUp + avatar
            ivAvatar.setImageURI(imgUrl)
        }

        findViewById<Toolbar>(R.id.toolbar).setOnClickListener {
            finish()
        }
        findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener { menuItem ->
            if (menuItem.itemId == R.id.item_more) {
                showActionSheet()
            }
            // Returning false reports the menu click as not consumed.
            false
        }

        findViewById<CardView>(R.id.card_view).setOnLongClickListener {
            showActionSheet()
            // Returning true consumes the long press so no other click fires.
            true
        }

    }

    private fun showActionSheet() {
        // Applies the action-sheet style to the activity before the sheet is built.
        setTheme(R.style.ActionSheetStyleIOS7)
        val actionSheet = ActionSheet(this@QrCodeActivity)
        actionSheet.apply {
            setCancelButtonTitle(R.string.cancel)
            addItems(getString(R.string.save), getString(R.string.share_data))
            setItemClickListener { position ->
                when(position){
                    0->{
                        // Item 0 renders the card view into a bitmap and saves it.
                        QrCodeUtils.onSaveBitmap(
                            QrCodeUtils.getBitmap(this@QrCodeActivity.findViewById<CardView>(R.id.card_view),this@QrCodeActivity.window, this@QrCodeActivity)!!,
                            this@QrCodeActivity
                        )
                    }
                    1->{
                        // Sharing runs only when external storage is mounted; otherwise the tap
                        // does nothing.
                        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                            val bitmap = QrCodeUtils.getBitmap(this@QrCodeActivity.findViewById<CardView>(R.id.card_view), this@QrCodeActivity.window,this@QrCodeActivity)
                            val photo = QrCodeUtils.onSaveBitmap(bitmap!!,this@QrCodeActivity)
                            if (photo != null && photo.exists()) {
                                val intent = Intent(Intent.ACTION_SEND)
                                intent.type = "image/jpeg"
                                // The saved file is shared as a content URI with a read grant, so
                                // the receiving app can open it.
                                val uri = FileProvider7.getUriForFile(this@QrCodeActivity, photo)
                                intent.putExtra(Intent.EXTRA_STREAM, uri)
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                startActivity(Intent.createChooser(intent,"Share File"))
                            }
                        }
                    }
                    else-> { }
                }
            }

            setCancelableOnTouchMenuOutside(true)
        }
        actionSheet.showMenu()
    }


}
