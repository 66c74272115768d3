/*
 * Splash screen that waits a short delay and then decides where to go. When isZh is set and
 * AppPrefs reports a first launch, it shows a non-cancelable agreement dialog; otherwise it routes
 * to the guide, MainActivity or ChooseStatusActivity. One Handler runnable drives the timed path.
 * The ignore and detail buttons cancel that runnable: ignore runs the same check at once, while
 * detail skips it. The AppPrefs first-launch and login flags and Global.isNeedCheck are the state
 * shared across these steps.
 */
package com.calmevel.android.project

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.facebook.drawee.view.SimpleDraweeView
import com.jaeger.library.StatusBarUtil
import com.calmevel.android.project.agriculture.main.ui.CommentActivity
import com.calmevel.android.project.agriculture.main.ui.GuideActivity
import com.calmevel.android.project.agriculture.main.ui.MainActivity
import com.calmevel.android.project.agriculture.user.ui.ChooseStatusActivity
import com.calmevel.android.project.base.AppPrefs
import com.calmevel.android.project.base.BaseApp
import com.calmevel.android.project.utils.DensityUtil
import org.britevel.services.android.impl.communication.model.Global

class AppStart : AppCompatActivity() {
	companion object {
		/**
		 * Base delay in milliseconds; onCreate triples it when isZH is reported, so 500 becomes
		 * 1500 before it is posted.
		 */
		const val TIME_DELAY = 500L
	}

	private var isZh = true
	/**
	 * Kept mutable so onCreate can scale it before handler.postDelayed reads it.
	 */
	var delayTime = TIME_DELAY
	private val handler = Handler()
	/**
	 * A single runnable instance, so every removeCallbacks call cancels exactly what onCreate
	 * queued.
	 */
	private val delayRunnable = Runnable {
		onDelayElapsed()
	}

	/**
	 * Detail button: cancels the pending timer and goes straight to login routing, skipping both
	 * the agreement check and the guide.
	 */
	private fun onDetailClick(v: View) {
		handler.removeCallbacks(delayRunnable)
		openMainOrLogin()
	}

	private fun onDelayElapsed() {

		checkAgreementAndNavigate();
	}

	/**
	 * 显示用户协议弹窗：包含隐私政策和用户协议的点击跳转
	 */
	private fun showUserAgreementDialog() {
		// Cleared while the dialog is open; only onAgreeClick sets it back to true, so a refusal
		// leaves it false.
		Global.isNeedCheck = false
		val dialog = AlertDialog.Builder(this).create()
		// The dialog is shown before its window is configured, so the custom layout below replaces
		// the AlertDialog's own content.
		dialog.show()
		dialog.setCancelable(false) // 禁止点击外部取消
		val window = dialog.window ?: return
		val screenWidth = DensityUtil.getWindowWidth(this)
		// For example, a 1080 px wide screen gives a dialog 810 px wide.
		val dialogWidth = (screenWidth * 0.75).toInt()

		// 适配弹窗样式（宽度占屏幕75%，高度自适应）
		window.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
		window.setContentView(R.layout.dialog_user_agree)
		window.setGravity(Gravity.CENTER) // 居中显示
		val tvAgreedPolicy = window.findViewById<TextView>(R.id.tv_agreed_policy)
		val tvDisagree = window.findViewById<TextView>(R.id.tv_disagree)
		val tvAgree = window.findViewById<TextView>(R.id.tv_agree)

		// 获取协议内容文本
		val s = getString(R.string.user_content)
		val spanner = SpannableStringBuilder()
		spanner.append(s)

		// 隐私政策（从第一个“《”起的6个字符）
		val startIndex = s.indexOf("《")
		// The span covers six characters starting at the bracket, e.g. a bracket at index 10 gives
		// the range 10 to 16; this depends on the wording of user_content.
		val endIndex = startIndex + 6
		val spanPolicy = object : ClickableSpan() {
			override fun onClick(widget: View) {
				// 跳转隐私政策页面
				val intent = Intent(this@AppStart, CommentActivity::class.java)
				// CommentActivity receives the bundled asset page through the "url" extra.
				intent.putExtra("url", "file:android_asset/privacy_policy.html")
				startActivity(intent)
			}

			override fun updateDrawState(ds: TextPaint) {
				super.updateDrawState(ds)
				ds.color = resources.getColor(R.color.colorMain)// 链接颜色
				ds.isUnderlineText = false// 去除下划线
			}
		}
		spanner.setSpan(spanPolicy, startIndex, endIndex, 0)

		// 用户协议（从最后一个“《”起的6个字符）
		val startIndexAgreement = s.lastIndexOf("《")
		val endIndexAgreement = startIndexAgreement + 6
		val spanAgreement = object : ClickableSpan() {
			override fun onClick(widget: View) {
				// 跳转用户协议页面
				val intent = Intent(this@AppStart, CommentActivity::class.java)
				intent.putExtra("url", "file:android_asset/user_agreement.html")
				startActivity(intent)
			}

			override fun updateDrawState(ds: TextPaint) {
				super.updateDrawState(ds)
				ds.color = resources.getColor(R.color.colorMain)// 链接颜色
				ds.isUnderlineText = false// 去除下划线
			}
		}
		spanner.setSpan(spanAgreement, startIndexAgreement, endIndexAgreement, 0)

		// 设置文本内容（支持点击）
		tvAgreedPolicy.movementMethod = LinkMovementMethod.getInstance()
		tvAgreedPolicy.setText(spanner, TextView.BufferType.SPANNABLE)
		tvDisagree.setOnClickListener { view -> onDisagreeClick(dialog, view) }
		tvAgree.setOnClickListener { view ->
			onAgreeClick(dialog, view)
		}
	}

	private fun onDisagreeClick(dialog: AlertDialog, view: View) {
		// 不同意：保留首次启动标记并退出
		AppPrefs.getInstance().setFirstEnterApp(true)
		dialog.cancel();
		finish()
	}

	/**
	 * Checks the guide first, and only when isZh is set; after that, the login state picks
	 * MainActivity or ChooseStatusActivity. Every branch finishes AppStart, so Back does not
	 * return to the splash.
	 */
	private fun launchNextPage() {
		// 判断是否需要展示新手引导
		val guideEnabled = isGuideEnabled()

		// guideEnabled comes from the guide resource flag, not the stored first-launch value; the
		// guide shows only in a Chinese locale.
		if (guideEnabled && isZh) {
			// 返回true：跳转到GuideActivity
			startActivity(Intent(this, GuideActivity::class.java))
			finish()
			return
		}
		// 判断是否已登录
		if (AppPrefs.getInstance().isLogin()) {
			// 进入MainActivity
			startActivity(Intent(this, MainActivity::class.java))
			finish()
		} else {
			startActivity(Intent(this, ChooseStatusActivity::class.java))
			finish()
		}
	}

	private fun onAgreeClick(dialog: AlertDialog, view: View) {
		// 同意后记录首次启动标记，不再显示该弹窗
		AppPrefs.getInstance().setFirstEnterApp(false)
		// Restored before navigating, reversing the reset made when the dialog opened.
		Global.isNeedCheck = true
		// 进入下一页面
		launchNextPage();
		// The dialog is cancelled only after launchNextPage has started the next activity and
		// finished this one.
		dialog.cancel()
	}

	/**
	 * 核心校验逻辑：若为中文环境且首次启动，则弹出用户协议弹窗，否则进入下一页面
	 */
	private fun checkAgreementAndNavigate() {
		// When isZh is false the first-launch flag is never read, so no dialog is shown.
		if (isZh) {
			if (AppPrefs.getInstance().isFirstEnterApp()) {
				// 首次启动：弹出协议弹窗，阻塞启动页
				showUserAgreementDialog()
			} else {
				launchNextPage()
			}
		} else {
			launchNextPage()
		}
	}

	private fun isGuideEnabled(): Boolean {
		// The guide is switched on or off by a boolean resource, not by any runtime preference.
		return BaseApp.getResBoolean(R.bool.module_ability_guide)
	}

	/**
	 * Unlike launchNextPage, this path has no guide branch and finishes after either start.
	 */
	private fun openMainOrLogin() {
		if (AppPrefs.getInstance().isLogin()) {
			startActivity(Intent(this, MainActivity::class.java))
		} else {
			startActivity(Intent(this, ChooseStatusActivity::class.java))
		}
		finish()
	}

	private fun onIgnoreClick(view: View) {
		// Ignore button: does the same work as the timer, just without waiting for it.
		handler.removeCallbacks(delayRunnable)
		checkAgreementAndNavigate()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_app_start)
		val simpleDraweeView = findViewById<SimpleDraweeView>(R.id.iv_logo_start)
		StatusBarUtil.setTranslucentForImageView(this, simpleDraweeView)
		val tvIgnore = findViewById<TextView>(R.id.tv_ignore)
		tvIgnore.setOnClickListener { view -> onIgnoreClick(view) }
		val viewDetailBtn = findViewById<Button>(R.id.btn_view_detail)
		viewDetailBtn.setOnClickListener { view -> onDetailClick(view) }
		// isZh starts as true and is set here before anything reads it.
		if (BaseApp.getInstance().isZH) {
			isZh = true
			delayTime *= 3
		} else {
			isZh = false
		}
		if (isZh) {
			val resBoolean = BaseApp.getResBoolean(R.bool.module_ability_vip)
			if (!resBoolean) {
				findViewById<View>(R.id.root).visibility = View.VISIBLE
			} else {
				findViewById<View>(R.id.root).visibility = View.VISIBLE
			}
		} else {
			findViewById<View>(R.id.root).visibility = View.VISIBLE
		}
		val factory = AppPrefs.getInstance().getFactory()
		// With a stored factory, the background loads from Global.serBackUp +
		// "/static/departs/<factory>/bg.png", and bg_app_start shows until it arrives.
		if (factory != null) {
			val options: RequestOptions = RequestOptions()
				.placeholder(R.drawable.bg_app_start)
			Glide.with(this).load(Uri.parse(Global.serBackUp + "/static/departs/" + factory + "/bg.png"))
				.apply(options).into(findViewById<View>(R.id.ic_logo) as ImageView)
		}
		// The timer is posted last, after delayTime has its final value.
		handler.postDelayed(delayRunnable, delayTime)
	}

	override fun onDestroy() {
		// Stops the runnable from starting activities once this one is destroyed.
		handler.removeCallbacks(delayRunnable)
		super.onDestroy()
	}
}
