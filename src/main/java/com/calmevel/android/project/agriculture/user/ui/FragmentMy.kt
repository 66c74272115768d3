/*
 * Shows the signed-in user's profile page: the name, avatar, role label and certification state
 * come from the login info stored in AppPrefs, and the presenter's review-status call refreshes
 * them. Taps on the page's rows open other screens, web pages or toasts, chosen by the user's
 * groupid and idStatus. Changing the avatar is a chain of activity results: camera or album first,
 * then a system crop, then compressing and uploading the cropped bitmap. avatarPath carries the
 * file path between these steps and through saved instance state. Presenter results come back
 * through loadSuccess, which updates both the views and the stored login info.
 */
package com.calmevel.android.project.agriculture.user.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.calmevel.android.project.R
import com.calmevel.android.project.agriculture.ground.BaseFragment
import com.calmevel.android.project.agriculture.main.ui.UserPageActivity
import com.calmevel.android.project.base.AppPrefs
import com.calmevel.android.project.base.BaseApp
import com.calmevel.android.project.http.app.record.ui.CsvActivity
import com.calmevel.android.project.http.app.user.present.UserPresenterImpl
import com.calmevel.android.project.http.app.user.ui.PhotoActivity
import com.calmevel.android.project.http.app.user.ui.SimpleCaptureActivity
import com.calmevel.android.project.http.app.user.ui.UserInfoEditActivity
import com.calmevel.android.project.http.app.user.view.IUserView
import com.calmevel.android.project.http.modle.entity.AvatarEntity
import com.calmevel.android.project.http.modle.entity.UserInfo
import com.calmevel.android.project.http.modle.entity.UserStatus
import com.calmevel.android.project.http.util.FileProvider7
import com.calmevel.android.project.http.util.file.BitmapUtil
import com.calmevel.android.project.utils.FileUtil
import com.calmevel.android.project.utils.StringUtil
import com.calmevel.android.project.view.CardUserView
import com.roc.actionsheet.ActionSheet

import io.reactivex.disposables.Disposable

import java.io.File

import org.britevel.services.android.impl.communication.model.Global

class FragmentMy : BaseFragment(), IUserView {

    /**
     * Request codes that onActivityResult uses to tell the four returning screens apart, so each
     * value must stay distinct.
     */
    companion object {
        private const val REQ_CODE_CAMERA = 11
        private const val REQ_CODE_ALBUM = 12
        private const val REQ_CODE_CROP = 13
        private const val REQ_CODE_EDIT = 14

        // Action sheet item: 0 = take photo, 1 = pick from album
        private fun handleAvatarSourceChoice(fragment: FragmentMy, choice: Int) {
            // Any index other than 0 or 1 does nothing.
            when (choice) {
                0 -> fragment.takePhoto()
                1 -> fragment.pickFromAlbum()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.osd_user_view

    /**
     * Created in initView. Later calls use !!, so initView must run before onActivityCreated,
     * onStart or onHiddenChanged.
     */
    private var presenter: UserPresenterImpl? = null

    /**
     * Cached copy of the stored login info, refreshed by showUserInfo, loadSuccess and the
     * llAccount click. Other click handlers and takePhoto/cropImage read this cached value, so
     * they see the state from the last refresh.
     */
    private var userInfo: UserInfo? = null

    /**
     * Local file of the photo being taken or cropped. It is kept apart from userAvatar, which holds
     * the server's avatar value until an upload succeeds.
     */
    private var avatarPath: String? = null
    /**
     * Subscriptions the presenter creates are handed to BaseFragment through addSubscription.
     */
    override fun addRxSubscription(subscription: Disposable) {
        addSubscription(subscription)
    }
    override fun initView(view: View) {
        super.initView(view)
        // The presenter gets this fragment as its IUserView, so its results arrive in loadSuccess
        // and showToast.
        presenter = UserPresenterImpl(this, activity)
    }
    /**
     * Results of types other than AvatarEntity and UserStatus, and null (no data), are ignored.
     */
    override fun loadSuccess(result: Any?) {
        when (result) {
            is AvatarEntity -> {
                // The server's avatar value is saved into userAvatar so later reads of loginInfo
                // see it.
                userInfo = AppPrefs.getInstance().loginInfo
                // The image URI is the Global.serBackUp prefix followed by the avatar value the
                // server returned.
                requireView().findViewById<SimpleDraweeView>(R.id.ivAvatar).setImageURI(Global.serBackUp + result.avatar)
                // If no login info is stored, the new avatar is shown but nothing is saved.
                if (userInfo != null) {
                    userInfo!!.userAvatar = result.avatar
                    AppPrefs.getInstance().setLoginInfo(userInfo)
                }
                requireView().findViewById<SimpleDraweeView>(R.id.ivAvatar).setImageURI(Global.serBackUp + result.avatar)
            }
            is UserStatus -> {
                userInfo = AppPrefs.getInstance().loginInfo
                val groupid = result.groupid
                val idStatus = result.idStatus
                // Only groupid values 0 to 4 and 100 set a label. Any other value leaves the
                // previous text. showUserInfo uses the same mapping, so the two must be changed
                // together.
                when (groupid) {
                    0 -> requireView().findViewById<TextView>(R.id.tvLevel).text = BaseApp.getResString(R.string.super_man)
                    1 -> requireView().findViewById<TextView>(R.id.tvLevel).text = BaseApp.getResString(R.string.manufacturers)
                    2 -> requireView().findViewById<TextView>(R.id.tvLevel).text = BaseApp.getResString(R.string.sell_man)
                    3 -> requireView().findViewById<TextView>(R.id.tvLevel).text = BaseApp.getResString(R.string.drone_host)
                    4 -> requireView().findViewById<TextView>(R.id.tvLevel).text = BaseApp.getResString(R.string.vip_person)
                    100 -> requireView().findViewById<TextView>(R.id.tvLevel).text = BaseApp.getResString(R.string.common_person)
                }
                // Only groupid 101 puts the review title on the account row. Every other value
                // clears it.
                if (groupid != 101) {
                    requireView().findViewById<CardUserView>(R.id.llAccount).setWarnTitle("")
                } else {
                    requireView().findViewById<CardUserView>(R.id.llAccount).setWarnTitle(BaseApp.getResString(R.string.review))
                }
                // idStatus 0, 1 and 2 each pick a certification title. Other values leave the
                // title unchanged.
                when (idStatus) {
                    0 -> requireView().findViewById<CardUserView>(R.id.llCertification).setWarnTitle(BaseApp.getResString(R.string.certification_no))
                    1 -> requireView().findViewById<CardUserView>(R.id.llCertification).setWarnTitle(BaseApp.getResString(R.string.certification))
                    2 -> requireView().findViewById<CardUserView>(R.id.llCertification).setWarnTitle(BaseApp.getResString(R.string.review))
                }
                // The fresh values are written back so that showUserInfo and the click handlers
                // see them the next time they read loginInfo.
                if (userInfo != null) {
                    userInfo!!.groupid = groupid
                    userInfo!!.idStatus = idStatus
                    AppPrefs.getInstance().setLoginInfo(userInfo)
                }
            }
        }
    }

    /**
     * Order matters: the photo path is restored first, then the stored info is drawn without
     * waiting for the network, a fresh status is requested, and only then are clicks bound.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A fragment recreated while the camera or crop screen was open gets its photo path back.
        if (savedInstanceState != null) avatarPath = savedInstanceState.getString("avatarPath")
        showUserInfo()
        // The UserStatus result of this request comes back through loadSuccess.
        presenter!!.getReviewStatus()
        bindClickListeners()
    }

    /**
     * Draws the page from stored login info only. If nothing is stored, it returns and the layout
     * keeps its defaults.
     */
    private fun showUserInfo() {
        userInfo = AppPrefs.getInstance().loginInfo
        if (userInfo == null) return

        val nickName = userInfo!!.nickname
        // A null, empty or whitespace-only nickname falls back to the fixed name "Angel".
        // REQ_CODE_EDIT uses the same rule.
        if (!StringUtil.isTrimBlank(nickName)) {
            requireView().findViewById<TextView>(R.id.tvName).text = nickName
        } else {
            requireView().findViewById<TextView>(R.id.tvName).text = "Angel"
        }

        val groupId = userInfo!!.groupid
        val imagePath = userInfo!!.userAvatar
        val idStatus = userInfo!!.idStatus

        // With no stored avatar value the view keeps whatever image it already shows.
        if (imagePath != null) {
            requireView().findViewById<SimpleDraweeView>(R.id.ivAvatar).setImageURI(Global.serBackUp + imagePath)
        }
        // Same groupid and idStatus mapping as the UserStatus branch of loadSuccess.
        when (groupId) {
            0 -> requireView().findViewById<TextView>(R.id.tvLevel).text = BaseApp.getResString(R.string.super_man)
            1 -> requireView().findViewById<TextView>(R.id.tvLevel).text = BaseApp.getResString(R.string.manufacturers)
            2 -> requireView().findViewById<TextView>(R.id.tvLevel).text = BaseApp.getResString(R.string.sell_man)
            3 -> requireView().findViewById<TextView>(R.id.tvLevel).text = BaseApp.getResString(R.string.drone_host)
            4 -> requireView().findViewById<TextView>(R.id.tvLevel).text = BaseApp.getResString(R.string.vip_person)
            100 -> requireView().findViewById<TextView>(R.id.tvLevel).text = BaseApp.getResString(R.string.common_person)
        }
        if (groupId != 101) {
            requireView().findViewById<CardUserView>(R.id.llAccount).setWarnTitle("")
        } else {
            requireView().findViewById<CardUserView>(R.id.llAccount).setWarnTitle(BaseApp.getResString(R.string.review))
        }
        when (idStatus) {
            0 -> requireView().findViewById<CardUserView>(R.id.llCertification).setWarnTitle(BaseApp.getResString(R.string.certification_no))
            1 -> requireView().findViewById<CardUserView>(R.id.llCertification).setWarnTitle(BaseApp.getResString(R.string.certification))
            2 -> requireView().findViewById<CardUserView>(R.id.llCertification).setWarnTitle(BaseApp.getResString(R.string.review))
        }
    }

    /**
     * Each view's listener is the fragment itself, so onClick dispatches on view id, and each of
     * these ids has a branch there.
     */
    private fun bindClickListeners() {
        requireView().findViewById<RelativeLayout>(R.id.llInfo).setOnClickListener(this)
        requireView().findViewById<CardUserView>(R.id.llCertification).setOnClickListener(this)
        requireView().findViewById<CardUserView>(R.id.llSet).setOnClickListener(this)
        requireView().findViewById<SimpleDraweeView>(R.id.ivAvatar).setOnClickListener(this)
        requireView().findViewById<CardUserView>(R.id.llAccount).setOnClickListener(this)
        requireView().findViewById<CardUserView>(R.id.llUserGuide).setOnClickListener(this)
        requireView().findViewById<CardUserView>(R.id.llUserWarn).setOnClickListener(this)
        requireView().findViewById<CardUserView>(R.id.llFedBack).setOnClickListener(this)
        requireView().findViewById<CardUserView>(R.id.llRecharge).setOnClickListener(this)
        requireView().findViewById<CardUserView>(R.id.llQord).setOnClickListener(this)
        requireView().findViewById<CardUserView>(R.id.llRecord).setOnClickListener(this)
        BaseApp.getInstance().isZH()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // takePhoto kept the capture path in avatarPath before launching the camera, and that
            // path is the only way back to the file here. If no login info was saved, the photo is
            // not cropped.
            REQ_CODE_CAMERA -> {
                if (resultCode == Activity.RESULT_OK) {
                    val userInfo = AppPrefs.getInstance().loginInfo
                    if (userInfo != null) {
                        val imgUri = avatarPath
                        if (imgUri != null) {
                            // The capture file is turned into a Uri through FileProvider7 before
                            // it is handed to the crop screen.
                            cropImage(FileProvider7.getUriForFile(activity, File(imgUri)))
                        }
                    }
                }
            }

            // The picked image's Uri goes straight to cropImage. A cancelled pick or a missing Uri
            // ends here with no crop.
            REQ_CODE_ALBUM -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        val uri = data.data
                        if (uri != null) {
                            cropImage(uri)
                        }
                    }
                }
            }

            REQ_CODE_CROP -> {
                if (data != null) {
                    val extras = data.extras
                    if (extras != null) {
                        // cropImage asked for return-data, so the cropped bitmap arrives in the
                        // "data" extra. If there is no bitmap, the handler stops.
                        val bitmap = extras.getParcelable<Bitmap>("data") ?: return
                        val userInfo = AppPrefs.getInstance().loginInfo
                        if (userInfo != null) {
                            val path = avatarPath
                            if (path != null) {
                                // The compressed bitmap is written to the path cropImage kept in
                                // avatarPath, and that file is uploaded under the field name
                                // "file".
                                val compressBitmap = BitmapUtil.compressImage(bitmap)
                                BitmapUtil.saveBitmap(compressBitmap, path, null)
                                // The server's answer arrives in loadSuccess as an AvatarEntity,
                                // which shows the new avatar and stores it.
                                presenter!!.uploadAvatar(path, "file")
                            }
                        }
                    }
                }
            }

            // The nickname is reread from stored login info whatever the result code, so any name
            // the edit screen stored shows up here.
            REQ_CODE_EDIT -> {
                val userInfo = AppPrefs.getInstance().loginInfo
                if (userInfo != null) {
                    val nickname = userInfo.nickname
                    if (!StringUtil.isTrimBlank(nickname)) {
                        requireView().findViewById<TextView>(R.id.tvName).text = nickname
                    } else {
                        requireView().findViewById<TextView>(R.id.tvName).text = "Angel"
                    }
                }
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.ivAvatar -> {
                // Changing the avatar needs requestPermission to return true. Otherwise the tap
                // ends here.
                if (!requestPermission()) return
                run {
                    val act = requireActivity()
                    // The theme is set on the activity before the ActionSheet is built from it.
                    act.setTheme(R.style.ActionSheetStyleIOS7)
                    val dialog = ActionSheet(act)
                    dialog.setCancelButtonTitle(R.string.cancel)
                    dialog.addItems(getString(R.string.take_photo), getString(R.string.pictures))
                    // The tapped index goes to handleAvatarSourceChoice: 0 for the camera, 1 for
                    // the album, in the order of addItems above.
                    dialog.setItemClickListener { switch ->
                        handleAvatarSourceChoice(this, switch)
                    }
                    // Tapping outside the menu closes it.
                    dialog.setCancelableOnTouchMenuOutside(true)
                    dialog.showMenu()
                }
                return
            }

            R.id.llAccount -> {
                // Unlike most other rows, this one rereads the stored login info instead of
                // trusting the cached copy.
                userInfo = AppPrefs.getInstance().loginInfo
                if (userInfo == null) return
                val groupid = userInfo!!.groupid
                val idStatus = userInfo!!.idStatus

                // For example, groupid 100 with idStatus 1 opens AccountActivity after a
                // permission check, groupid 100 with idStatus 0 shows account_error, and groupid
                // 101 shows the review toast.
                when (groupid) {
                    101 -> BaseApp.toastShort(R.string.review)
                    100 -> {
                        if (idStatus == 1) {
                            if (!requestPermission()) return
                            startActivity(activity, AccountActivity::class.java)
                        } else {
                            BaseApp.toastShort(R.string.account_error)
                        }
                    }
                    else -> BaseApp.toastShort(R.string.account_error)
                }
                return
            }

            R.id.llCertification -> {
                // Uses the cached userInfo, so a status changed since the last refresh is not seen
                // here.
                val userInfo = userInfo ?: return
                val idStatus = userInfo.idStatus
                // Status 1 or 2 only shows a toast. Any other status, such as 0, opens
                // PhotoActivity after a permission check.
                when (idStatus) {
                    1 -> BaseApp.toastShort(R.string.certification_on)
                    2 -> BaseApp.toastShort(R.string.certification_msg)
                    else -> {
                        if (!requestPermission()) return
                        startActivity(activity, PhotoActivity::class.java)
                    }
                }
                return
            }

            R.id.llInfo -> {
                // Started for a result so that REQ_CODE_EDIT can redraw the name on return.
                startActivityForResult(Intent(activity, UserInfoEditActivity::class.java), REQ_CODE_EDIT)
                return
            }

            R.id.llSet -> {
                // Settings opens only when cached login info exists.
                if (userInfo != null) {
                    startActivity(activity, SettingsActivity::class.java)
                }
                return
            }

            R.id.llFedBack -> {
                val intent = Intent(activity, UserPageActivity::class.java)
                // Web pages open in UserPageActivity, which gets its page through the "url" extra,
                // built from Global.serBackUp plus a path. The warning and recharge rows work the
                // same way.
                intent.putExtra("url", Global.serBackUp + "/ffh5/user/feedback")
                startActivity(intent)
                return
            }

            R.id.llUserWarn -> {
                val intent = Intent(activity, UserPageActivity::class.java)
                intent.putExtra("url", Global.serBackUp + "/alarm/app/list")
                startActivity(intent)
                return
            }

            R.id.llUserGuide -> {
                val action = Intent()
                action.action = Intent.ACTION_VIEW
                // The guide opens outside the app through ACTION_VIEW, and isZH picks which of two
                // addresses is used.
                if (BaseApp.getInstance().isZH()) {
                    action.data = Uri.parse("https://s.vendor.example/")
                } else {
                    action.data = Uri.parse("https://support.vendor.example/")
                }
                startActivity(action)
                return
            }

            R.id.llQord -> {
                val userInfo = userInfo ?: return
                // Only idStatus 1 may open SimpleCaptureActivity. Every other status gets the
                // certification message.
                if (userInfo.idStatus == 1) {
                    startActivity(activity, SimpleCaptureActivity::class.java)
                } else {
                    BaseApp.toastShort(R.string.certification_msg)
                }
                return
            }

            R.id.llRecord -> {
                // Opens with no login or status check.
                startActivity(Intent(activity, CsvActivity::class.java))
                return
            }

            R.id.llRecharge -> {
                val intent = Intent(activity, UserPageActivity::class.java)
                intent.putExtra("url", Global.serBackUp + "/ffh5/parts/payinfo/list")
                startActivity(intent)
                return
            }

        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the same "avatarPath" key that onActivityCreated reads back. A null is stored when
        // no photo is in progress.
        outState.putString("avatarPath", avatarPath)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The status is refreshed each time the fragment becomes visible again. Hiding it triggers
        // nothing.
        if (!hidden) {
            presenter!!.getReviewStatus()
        }
    }
    override fun onStart() {
        super.onStart()
        // On first creation onStart runs after onActivityCreated, so the status is requested from
        // both places.
        presenter!!.getReviewStatus()
    }
    private fun takePhoto() {
        try {
            // The file name is the current time in milliseconds, so a time of 1234 gives
            // "1234.jpg".
            val imageName = System.currentTimeMillis().toString() + ".jpg"
            val imagePath = FileUtil.createImageDir(activity, imageName)
            // The path must be kept before the camera starts, because onActivityResult reads it
            // back from avatarPath rather than from this method.
            if (userInfo != null) {
                // The path is kept only when cached login info exists. Otherwise the camera still
                // starts, but avatarPath keeps its previous value.
                avatarPath = imagePath
            }
            val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // The camera writes the full-size photo to this file through the provider Uri rather
            // than returning it inline.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider7.getUriForFile(activity, File(imagePath)))
            startActivityForResult(cameraIntent, REQ_CODE_CAMERA)
        } catch (ignored: Exception) {
            BaseApp.toastShort(R.string.take_photo_failure)
        }
    }

    private fun pickFromAlbum() {
        try {
            val intent = Intent(Intent.ACTION_PICK, null)
            // Limits the picker to images in external media storage.
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            startActivityForResult(intent, REQ_CODE_ALBUM)
        } catch (ignored: Exception) {
            BaseApp.toastShort(R.string.open_album_failed)
        }
    }

    /**
     * Asks a system crop screen for a square crop. The uri is either the camera file's provider
     * Uri or the album Uri.
     */
    private fun cropImage(uri: Uri?) {
        try {
            val intent = Intent("com.android.camera.action.CROP")
            // Read and write grants let the crop app open a content Uri it does not own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            intent.setDataAndType(uri, "image/*")
            intent.putExtra("crop", "true")
            // A 1:1 aspect ratio with an output of 160 by 160 pixels keeps the inline bitmap small
            // enough for the result extras.
            intent.putExtra("aspectX", 1)
            intent.putExtra("aspectY", 1)
            intent.putExtra("outputX", 160)
            intent.putExtra("outputY", 160)
            // return-data makes the crop screen put the bitmap in the "data" extra, which
            // REQ_CODE_CROP reads.
            intent.putExtra("return-data", true)
            val imageName = System.currentTimeMillis().toString() + ".jpg"
            val imagePath = FileUtil.createImageDir(activity, imageName)
            // This overwrites the capture path in avatarPath with the crop target, which
            // REQ_CODE_CROP later saves to and uploads.
            if (userInfo != null) {
                avatarPath = imagePath
            }
            // A file Uri for the new crop path is also passed as the output target.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(File(imagePath)))
            startActivityForResult(intent, REQ_CODE_CROP)
        } catch (e: Exception) {
            BaseApp.toastShort(R.string.crop_failure)
        }
    }

    /**
     * Messages from the presenter are shown as short toasts.
     */
    override fun showToast(result: String) {
        BaseApp.toastShort(result)
    }
}
