/*
 * Lists purchasable products in a pull-to-refresh list and starts a payment when one is tapped. A
 * refresh asks the presenter for products. Its callback, loadSuccess, either fills the list or,
 * when given a String, passes it to a background thread that runs the Alipay SDK's PayTask. doPay
 * posts the SDK's result map to payHandler on the main thread, which shows a success toast or the
 * returned result text. Presenter errors arrive through showToast, which also reports the load as
 * failed to the base list.
 */
package com.calmevel.android.project.agriculture.user.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alipay.sdk.app.PayTask
import com.calmevel.android.project.R
import com.calmevel.android.project.base.BaseApp
import com.calmevel.android.project.base.BaseListActivity
import com.calmevel.android.project.http.app.user.present.UserPresenterImpl
import com.calmevel.android.project.http.app.user.view.IUserView
import com.calmevel.android.project.http.modle.entity.PayResult
import com.calmevel.android.project.http.modle.entity.Product
import com.calmevel.android.project.utils.OSUtil
import com.marshalchen.ultimaterecyclerview.UltimateGridLayoutAdapter
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder
import com.marshalchen.ultimaterecyclerview.quickAdapter.easyRegularAdapter
import com.marshalchen.ultimaterecyclerview.ui.divideritemdecoration.HorizontalDividerItemDecoration
import com.raltatix.services.android.lib.drone.property.DroneStatus

import io.reactivex.disposables.Disposable

class ProductActivity : BaseListActivity<Product, UltimateRecyclerviewViewHolder<Product>>(),IUserView {
    private var presenter: UserPresenterImpl?=null

    /**
     * Message code that tags the payment result; doPay sets it and payHandler matches on it, so
     * both must use this same value.
     */
    private val payResultWhat = 1

    @SuppressLint("HandlerLeak")
    private val payHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                payResultWhat -> {
                    @Suppress("UNCHECKED_CAST")
                    val payResult = PayResult(msg.obj as Map<String?, String?>)
                    val resultInfo = payResult.result
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        BaseApp.toastShort( "付款成功")
                    } else {
                        // Any status other than the success code shows the SDK's result text
                        // unchanged.
                        BaseApp.toastShort(resultInfo)
                    }
                }
                else ->{}
            }

        }
    }

    /**
     * payInfo is the String that loadSuccess received; doPay casts it to String?.
     */
    private fun startPayThread(  payInfo:Any?) {
        // PayTask runs off the main thread; the result comes back through payHandler
        Thread(Runnable { doPay(this@ProductActivity,payInfo) }).start()
    }

    private fun requestProducts(){
       presenter?.getProducts()
    }

    private fun doPay(activity: Activity,payInfo:Any?) {
        val payTask = PayTask(activity)
        // payV2 blocks until the payment flow ends, which is why this runs on the thread started
        // by startPayThread.
        val result:Map<String, String> = payTask.payV2(payInfo as String?, true)
        Log.i("msp", result.toString())
        // A new Message carries the result map across threads; handleMessage selects on what.
        val msg = Message()
        msg.what = payResultWhat
        msg.obj = result
        payHandler.sendMessage(msg)
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(this)

    override fun initView() {
        super.initView()
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener {
           finish()
        }
        // The presenter must exist before any refresh or item tap, because requestProducts and the
        // row click reach it through safe calls and do nothing while it is null.
        presenter = UserPresenterImpl(this,this)
        listuv.enableDefaultSwipeRefresh(true)
        val paint = Paint()
        // Divider paint is 5dp thick and dashed, with 25px dashes and 25px gaps starting at phase
        // 0.
        paint.strokeWidth = OSUtil.dpToPixel(5f)
        paint.color = ContextCompat.getColor(this, R.color.color_div)
        paint.isAntiAlias = true
        paint.pathEffect = DashPathEffect(floatArrayOf(25f, 25f), 0f)
        listuv.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(this)
            .paint(paint)
            .build()
        )
    }

    override fun getLayoutId(): Int= R.layout.layout_product
    inner class TaskAdapter(items: List<Product>?) : UltimateGridLayoutAdapter<Product, TaskAdapter.TaskViewHolder>(items) {

        override fun newViewHolder(view: View?): TaskViewHolder = TaskViewHolder(view, true)
        override fun getNormalLayoutResId(): Int = R.layout.item_product
        /**
         * Shows the charges text as the name and the price with a currency prefix, then wires the
         * row tap to a payment request.
         */
        override fun bindNormal(b: TaskViewHolder, product: Product, position: Int) {
            b.tvProductName!!.text = product.charges
            b.tvProductPrice!!.text = "价格：￥${product.price}"

            b.ll_content!!.setOnClickListener {
                val chargeid = product.chargeid
                // A tap sends this product's chargeid and the firemware value from the drone
                // status attribute to the presenter; its answer comes back through loadSuccess.
                val firemware =  drone.getAttribute<DroneStatus>("com.raltatix.services.android.lib.attribute.DRONESTATUS").firemware
                presenter?.pay(firemware,chargeid)
           }

        }

        override fun withBindHolder(holder: TaskViewHolder?, data: Product?, position: Int) {

        }

        inner class TaskViewHolder(itemView: View?, isItem: Boolean) : UltimateRecyclerviewViewHolder<Any?>(itemView) {
            var ll_content: LinearLayout?=null
            var tvProductName: TextView?=null
            var tvProductPrice: TextView?=null
            init {
                // Child views are looked up only when isItem is true; bindNormal dereferences them
                // with !!, so it relies on newViewHolder passing true.
                if (isItem) {
                    ll_content = itemView?.findViewById<LinearLayout>(R.id.ll_content)
                    tvProductName = itemView?.findViewById<TextView>(R.id.tvProductName)
                    tvProductPrice = itemView?.findViewById<TextView>(R.id.tvProductPrice)
                }
            }

            /**
             * Selecting and clearing both set a transparent background, so a selected row shows no
             * highlight.
             */
            override fun onItemSelected() {
                itemView.setBackgroundColor(Color.TRANSPARENT)
            }

            override fun onItemClear() {
                itemView.setBackgroundColor(Color.TRANSPARENT)
            }
        }
    }

    /**
     * Null refreshes the list as empty, a String such as signed order info goes to the pay thread,
     * and anything else is cast to a product list and shown.
     */
    override fun loadSuccess(data: Any?) {
        if (data == null){
            onRefreshFinish(ArrayList())
            return
        }
        if (data is String){
           startPayThread(data)
        } else {
            @Suppress("UNCHECKED_CAST")
            val products = data as List<Product>
            onRefreshFinish(products)
        }
    }

    /**
     * The adapter wraps the base class's dataList, which onRefreshFinish fills.
     */
    override fun getListAdapter(): easyRegularAdapter<*, *> = TaskAdapter(dataList)

    override fun addRxSubscription(subscription: Disposable) =addSubscription(subscription)

    /**
     * The base refresh runs first, then the product request; its result returns to loadSuccess or
     * showToast.
     */
    override fun sendRequestForRefresh() {
        super.sendRequestForRefresh()
        requestProducts()
    }

    /**
     * Errors show a toast and are also passed to loadDataError so the base list records the failed
     * load.
     */
    override fun showToast(result: String) {
        BaseApp.toastShort(result)
        loadDataError(result)
    }
}
