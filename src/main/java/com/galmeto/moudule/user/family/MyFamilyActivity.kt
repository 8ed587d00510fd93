/*
 * Shows the signed-in user's family status. If the cached user info has a family name, the joined
 * panel shows that name; otherwise the join panel is shown, whose OK button is enabled only while
 * the code field is non-empty. Pressing OK passes the entered text to FamilyViewModel.joinFamily.
 * The family name is read once in setViewData.
 */
package com.galmeto.moudule.user.family

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.BaseActivity
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.moudule.user.R

@Route(path = "/userCenter/MyFamily")
class MyFamilyActivity : BaseActivity<FamilyViewModel>() {
    override fun requestLayoutId(): Int {
        return R.layout.activity_my_family_actvity
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("我的家族")
        val userInfo = UserInfoManager.getUserInfo()
        val familyname = userInfo?.familyname
        // A null user info and a null or empty familyname both count as not joined, so exactly one
        // of the two panels is visible.
        val inGar = !TextUtils.isEmpty(familyname)

        findViewById<ConstraintLayout>(R.id.clToJoin).visibility = if (inGar) View.GONE else View.VISIBLE
        findViewById<ConstraintLayout>(R.id.clJoined).visibility = if (inGar) View.VISIBLE else View.GONE
        familyname?.let {
            findViewById<TextView>(R.id.tvJoined).text = familyname
        }
        findViewById<EditText>(R.id.etJoinCode).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable) {
                // The state is updated after every edit, so clearing the field disables OK again;
                // before the first edit the button keeps its layout state.
                findViewById<Button>(R.id.btOK).isEnabled = s.isNotEmpty()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })

        findViewById<Button>(R.id.btOK).setOnClickListener {
            // The code is sent exactly as typed, without trimming.
            val familyId = findViewById<EditText>(R.id.etJoinCode).text.toString()
            viewModel.joinFamily(familyId)
        }

    }

    override fun observeLiveData() {
    }

}
