/*
 * Shows a user's circle by hosting a CircleFragment for the uid taken from the launching intent.
 * initView reads that uid and shows the create button and the my-circle title only when it matches
 * the signed-in user. It reuses any fragment already in flCircle, so recreation does not add a
 * second one. The create button opens a popup of four options that dims the window until it is
 * dismissed. Activity results are passed on to the fragment.
 */
package com.dramevik.chat.pages.user.circle

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.dramevik.chat.R
import com.dramevik.chat.base.act.BaseActivity
import com.dramevik.chat.manager.UserInfoMannager
import kotlinx.android.synthetic.main.activity_circle.*

class CircleActivity : BaseActivity() {
    companion object {
        fun start(context: Context, uid: String) {
            val intent = Intent(context, CircleActivity::class.java)
            // initView reads this extra back and turns a missing one into an empty string.
            intent.putExtra("uid", uid)
            context.startActivity(intent)
        }
    }

    private var uid = ""

    private fun showCreatePopup() {
        val popupWindow = PopupWindow()
        val view = LayoutInflater.from(this@CircleActivity).inflate(R.layout.poppuw_circle_create, null)
        val imgFreeLayout = view.findViewById<View>(R.id.llImgFree)
        val videoFreeLayout = view.findViewById<View>(R.id.llVideoFree)
        val imgPayLayout = view.findViewById<View>(R.id.llImgPay)
        val videoPayLayout = view.findViewById<View>(R.id.llVideoPay)
        // Each option opens CircleCreateActivity with its own code from 1 to 4, then dismisses the
        // popup, which fires the alpha reset.
        imgFreeLayout.setOnClickListener {
            CircleCreateActivity.launch(this@CircleActivity, 1)
            popupWindow.dismiss()
        }
        videoFreeLayout.setOnClickListener {
            CircleCreateActivity.launch(this@CircleActivity, 2)
            popupWindow.dismiss()
        }
        imgPayLayout.setOnClickListener {
            CircleCreateActivity.launch(this@CircleActivity, 3)
            popupWindow.dismiss()
        }
        videoPayLayout.setOnClickListener {
            CircleCreateActivity.launch(this@CircleActivity, 4)
            popupWindow.dismiss()
        }
        popupWindow.contentView = view
        popupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable with outside touch on lets the back key or a tap outside dismiss the popup.
        popupWindow.isFocusable = true
        popupWindow.isTouchable = true
        popupWindow.isOutsideTouchable = true
        popupWindow.animationStyle = R.style.Circle_create
        val location = IntArray(2)
        ivCircleCreate.getLocationInWindow(location)
        view.measure(View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY)
        // dim the window while the popup is shown
        setWindowAlpha(0.6f)
        popupWindow.setOnDismissListener {
            setWindowAlpha(1f)
        }
        // Drops the popup below ivCircleCreate, shifted down 20 pixels.
        popupWindow.showAsDropDown(ivCircleCreate, 0, 20)
    }

    private var circleFragment: CircleFragment? = null

    private fun initView() {
        uid = intent.getStringExtra("uid") ?: ""
        ivCircleCreate.setOnClickListener {
            showCreatePopup()
        }
        if (uid == UserInfoMannager.getUserId()) {
            ivCircleCreate.visibility = View.VISIBLE
            tvTittle.text = getString(R.string.my_circle)
        } else {
            ivCircleCreate.visibility = View.GONE
        }
        // After recreation the fragment manager restores the fragment into flCircle, so it is
        // found here; adding it every time would stack a second copy.
        val restored = supportFragmentManager.findFragmentById(R.id.flCircle) as? CircleFragment
        circleFragment = restored ?: CircleFragment.newInstance(uid)
        if (restored == null) supportFragmentManager.beginTransaction().add(R.id.flCircle, circleFragment!!).commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes results on to the hosted fragment; before initView sets circleFragment this does
        // nothing.
        circleFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_circle)
        // initView must follow setContentView because the synthetic view accessors need the
        // inflated layout.
        initView()
    }

    fun setWindowAlpha(alpha: Float) {
        val lp = window.attributes
        lp.alpha = alpha
        // Reassigning the attributes applies the change; editing lp alone does not update the
        // window.
        window.attributes = lp
    }
}
