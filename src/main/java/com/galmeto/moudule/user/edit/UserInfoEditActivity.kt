/*
 * Lets the signed-in user edit avatar, nickname, signature, gender and birthday, and submits the
 * result through the view model. setViewData wires the widgets, fills them from the cached user
 * info, then asks the view model for the home-page record. observeLiveData later overwrites
 * birthday and constellation from that record and keeps it as the baseline. Five change flags are
 * set by the text watcher, the gender spinner and the date-picker callback, and updateOkButton ORs
 * them to enable submit, which sends each field's edited text if its flag is set and otherwise the
 * stored value. Avatar changes go through onActivityResult, where the picked file is shown at once
 * and handed to the view model for upload.
 */
package com.galmeto.moudule.user.edit

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Route
import com.jaredrummler.materialspinner.MaterialSpinner
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.quararen.imageloader.ImageLoader
import com.quararen.logger.LogUtil
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.UserHomePageModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.PhotoUtil
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.base.utils.getConstellationStr
import com.galmeto.base.widget.PickPhotoDialog
import com.galmeto.moudule.user.R

import de.hdodenhof.circleimageview.CircleImageView

import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.Calendar
import java.util.regex.Pattern

@Route(path = "/userCenter/UserInfoEditActivity")
@NBSInstrumented
class UserInfoEditActivity : BaseActivity<UserInfoEditViewModel>() {

    /**
     * Index order matters: the spinner listener maps position 0 to "1" and position 1 to "2".
     */
    private val genderOptions =
        listOf(AppCache.getContext().getString(R.string.male), AppCache.getContext().getString(R.string.female))
    /**
     * Each flag is true only while its field differs from the stored value; updateOkButton enables
     * the submit button when any of them is set.
     */
    private var nameChanged = false
    private var signChanged = false
    private var birthdayChanged = false
    private var sexChanged = false
    private var constellationChanged = false
    /**
     * Filled by the home-page observer; until it arrives, birthday comparisons run against null
     * and the submit fallbacks for age, sex and constellation use their defaults.
     */
    private var homePageModel: UserHomePageModel? = null

    override fun isToolBarEnable(): Boolean {
        return false
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_user_info_edit
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle(getString(R.string.edit_data))
        findViewById<MaterialSpinner>(R.id.spinnerSex).setItems(genderOptions)
        findViewById<MaterialSpinner>(R.id.spinnerSex).setBackgroundResource(R.drawable.shape_white_ffffff_radius8)
        findViewById<MaterialSpinner>(R.id.spinerBirthday).setBackgroundResource(R.drawable.shape_white_ffffff_radius8)
        findViewById<TextView>(R.id.spinnerConstellation).setBackgroundResource(R.drawable.shape_white_ffffff_radius8)
        findViewById<MaterialSpinner>(R.id.spinnerSex).setOnItemSelectedListener(object :
            MaterialSpinner.OnItemSelectedListener<Any> {
            override fun onItemSelected(
                view: MaterialSpinner?,
                position: Int,
                id: Long,
                item: Any?
            ) {
                // Maps the spinner position back to the stored code: position 1 gives the female
                // label, so sex is "2". Choosing the gender already stored clears the flag again.
                val sex =
                    if (genderOptions[position] == AppCache.getContext().getString(R.string.male)) "1" else "2"
                sexChanged = sex != UserInfoManager.getUserInfo()?.sex
                updateOkButton()
            }
        })
        findViewById<MaterialSpinner>(R.id.spinerBirthday).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                if (datePicker.i()) {
                    datePicker.a()
                } else {
                    datePicker.m()
                }
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        // Reading datePicker here builds it through the lazy delegate; on dismiss the birthday
        // spinner is collapsed.
        datePicker.a(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface?) {
                findViewById<MaterialSpinner>(R.id.spinerBirthday).collapse()
            }
        })
        // Both fields share one watcher, which recomputes both flags on every edit of either
        // field.
        findViewById<EditText>(R.id.etName).addTextChangedListener(watcher)
        findViewById<EditText>(R.id.etSign).addTextChangedListener(watcher)
        findViewById<CircleImageView>(R.id.ivEditAvatar).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                // A new dialog is created per tap; both options dismiss it after starting the
                // camera or gallery flow, whose result is handled in onActivityResult.
                val pickPhotoDialog = PickPhotoDialog()
                pickPhotoDialog.setonItemCkickListener(object :
                    PickPhotoDialog.onItemCkickListener {
                    override fun onTakePhoto() {
                        PhotoUtil.requestPermissionCamera(this@UserInfoEditActivity, true)
                        pickPhotoDialog.dismiss()
                    }

                    override fun onPickPhoto() {
                        PhotoUtil.getPhotoLib(this@UserInfoEditActivity, true)
                        pickPhotoDialog.dismiss()
                    }
                })
                pickPhotoDialog.show(supportFragmentManager)
                NBSActionInstrumentation.onClickEventExit()
            }
        })

        findViewById<TextView>(R.id.btOk).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                // Validation runs on the field text even when the name is unchanged; an empty
                // field passes (no disallowed character, 0 bytes) and the stored nickname is sent.
                if (validateNickname(findViewById<EditText>(R.id.etName).text.toString())) {
                    // Disabled before the request so repeated taps don't send duplicates; only a
                    // later change that calls updateOkButton enables it again in this class.
                    findViewById<TextView>(R.id.btOk).isEnabled = false
                    // Each argument is the edited value when its flag is set, otherwise the stored
                    // value, or an empty string if that is null; the constellation falls back to a
                    // fixed default string.
                    viewModel.updateUserInfo2(
                        if (nameChanged) (findViewById<EditText>(R.id.etName)).text.toString() else UserInfoManager.getUserInfo()?.nickname
                            ?: "",
                        if (birthdayChanged) findViewById<TextView>(R.id.spinerBirthday).text.toString() else homePageModel?.age
                            ?: "",
                        if (signChanged) findViewById<EditText>(R.id.etSign).text.toString() else UserInfoManager.getUserInfo()?.sign
                            ?: "",
                        if (sexChanged) findViewById<TextView>(R.id.spinnerSex).text.toString() else homePageModel?.sex
                            ?: "",
                        if (constellationChanged) findViewById<TextView>(R.id.spinnerConstellation).text.toString() else homePageModel?.constellation
                            ?: "摩羯座"
                    )
                }
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        // The cached user info fills the form first; the home-page request then supplies birthday
        // and constellation, which the cache is not used for here.
        fillUserInfo()
        val userId = UserInfoManager.getUserId()
        viewModel.loadHomePage(userId)
    }

    /**
     * lazy defers building the picker until its first read, which happens in setViewData when the
     * dismiss listener is attached.
     */
    private val datePickerLazy = lazy(::getDatepicker)
    private val datePicker by datePickerLazy

    private fun getDatepicker(): cn.qqtheme.framework.picker.DatePicker {
        val picker = cn.qqtheme.framework.picker.DatePicker(this)
        val calendar = Calendar.getInstance()
        picker.A(Color.parseColor("#ff4444"))
        picker.u(Color.parseColor("#FD9A9A"))
        picker.v(Color.parseColor("#ff4444"))
        picker.n(Color.parseColor("#5b5b5b"))
        picker.k(Color.parseColor("#ff4444"))
        picker.g(Color.parseColor("#9b9b9b"))
        picker.b(true)
        picker.n(true)
        picker.t(ScreenUtils.dip2px(this, 5f))
        // Calendar.MONTH is zero-based, so 1 is added to pass a 1-12 month, e.g. March becomes 3.
        picker.c(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE))
        picker.d(1900, 1, 1)
        picker.e(2000, 1, 1)
        picker.o(false)
        picker.a(object : cn.qqtheme.framework.picker.DatePicker.OnYearMonthDayPickListener {
            override fun a(s1: String, s2: String, s3: String) {
                val toast = Toast.makeText(
                    this@UserInfoEditActivity,
                    "$s1-$s2-$s3", Toast.LENGTH_SHORT
                )
                toast.show()
            }
        })
        // Stores the picked date as year-month-day text, compares it with the home-page age
        // string, and derives the constellation from month and day; any pick marks the
        // constellation as changed.
        picker.a(object : cn.qqtheme.framework.picker.DatePicker.OnYearMonthDayPickListener {
            override fun a(year: String, month: String, day: String) {
                val birthday = "$year-$month-$day"
                findViewById<TextView>(R.id.spinerBirthday).text = birthday
                birthdayChanged = birthday != homePageModel?.age
                val constellation = getConstellationStr(month, day)
                findViewById<TextView>(R.id.spinnerConstellation).text = constellation
                constellationChanged = true
                updateOkButton()
            }
        })
        picker.a(object : cn.qqtheme.framework.picker.DatePicker.OnYearMonthDayPickListener {
            override fun a(s1: String, s2: String, s3: String) {
                val birthday = "$s1-$s2-$s3"
                findViewById<TextView>(R.id.spinerBirthday).text = birthday
                birthdayChanged = birthday != homePageModel?.age
                val constellation = getConstellationStr(s2, s3)
                findViewById<TextView>(R.id.spinnerConstellation).text = constellation
                constellationChanged = true
                updateOkButton()
            }

        })

        return picker
    }

    /**
     * constellationChanged is only ever set to true, so after any date pick the button stays
     * enabled even if the same birthday is picked again.
     */
    private fun updateOkButton() {
        findViewById<TextView>(R.id.btOk).isEnabled =
            nameChanged || signChanged || birthdayChanged || sexChanged || constellationChanged
    }

    /**
     * Also wires the back arrow; if no user info is cached, only the hint and back handler are
     * set.
     */
    private fun fillUserInfo() {
        findViewById<TextView>(R.id.spinerBirthday).hint = getString(R.string.birthday)
        val userInfo = UserInfoManager.getUserInfo()
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                onBackPressed()
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        userInfo?.let {
            ImageLoader.with(this).placeholder(R.drawable.profile_btn_upload_photo_n)
                .error(R.drawable.profile_btn_upload_photo_n).load(it.avatar)
                .into(findViewById<CircleImageView>(R.id.ivEditAvatar))
            findViewById<EditText>(R.id.etName).setText(it.nickname)
            // Male is the default, so a sex code other than "1" or "2", or a null one, shows the
            // male label.
            var sex = AppCache.getContext().getString(R.string.male)
            if ("1" == it.sex) {
                sex = AppCache.getContext().getString(R.string.male)
            }
            if ("2" == it.sex) {
                sex = AppCache.getContext().getString(R.string.female)
            }
            findViewById<MaterialSpinner>(R.id.spinnerSex).setTextColor(
                Color.parseColor(
                    "#5b5b5b"
                )
            )
            findViewById<MaterialSpinner>(R.id.spinnerSex).text = sex
            findViewById<EditText>(R.id.etSign).setText(it.sign)

        }
    }


    /**
     * Both observers are bound to this activity's lifecycle, so they stop receiving updates once
     * it is destroyed.
     */
    override fun observeLiveData() {
        viewModel.homePageLiveData.observe(this, Observer {
            if (it != null) {
                // Kept as the baseline for birthdayChanged and as the fallback source for age, sex
                // and constellation on submit.
                homePageModel = it
                if (!TextUtils.isEmpty(it.constellation)) {
                    findViewById<TextView>(R.id.spinnerConstellation).setTextColor(Color.parseColor("#5b5b5b"))
                    findViewById<TextView>(R.id.spinnerConstellation).text = it.constellation
                }
                if (!TextUtils.isEmpty(it.age)) {
                    findViewById<TextView>(R.id.spinerBirthday).setTextColor(Color.parseColor("#5b5b5b"))
                    findViewById<TextView>(R.id.spinerBirthday).text = it.age
                    // The age string is treated as a year-month-day date: "1995-12-25" splits into
                    // three parts and the constellation is recomputed from "12" and "25",
                    // replacing the server value set above. Any other shape keeps the server
                    // constellation.
                    val split = it.age.split("-")
                    if (split.size == 3) {
                        val constellation = getConstellationStr(split[1], split[2])
                        findViewById<TextView>(R.id.spinnerConstellation).text = constellation
                    }
                }

            }
        })
        // Null values are ignored, so the current avatar stays until a non-null source is
        // published.
        viewModel.imageAvatar.observe(this, Observer {
            if (it != null) {
                ImageLoader.with(this).placeholder(R.drawable.profile_btn_upload_photo_n)
                    .error(R.drawable.profile_btn_upload_photo_n).load(it)
                    .into(findViewById<CircleImageView>(R.id.ivEditAvatar))
            }
        })
    }

    var nbsTraceUnit: NBSTraceUnit? = null
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a non-null file is shown and uploaded; any other result leaves the avatar
        // unchanged.
        val photo = PhotoUtil.onActivityResult(requestCode, resultCode, data, this, "")
        if (photo != null) {
            val camralPhotoPath: String = photo.getAbsolutePath()
            val bitmap: Bitmap? = decodeFile(camralPhotoPath)
            findViewById<CircleImageView>(R.id.ivEditAvatar).setImageResource(R.drawable.default_circle_small)
            findViewById<CircleImageView>(R.id.ivEditAvatar).setImageBitmap(bitmap)
            val camralPhotoPath2: String = photo.getAbsolutePath()
            // The local preview is set before the upload starts, so the image appears without
            // waiting for the server.
            viewModel.uploadAvatar(camralPhotoPath2)
        }
    }

    /**
     * Returns null when the file cannot be opened; the stack trace is printed and the caller still
     * sets the (null) bitmap.
     */
    private fun decodeFile(fPath: String): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val fis = FileInputStream(fPath)
            bitmap = NBSBitmapFactoryInstrumentation.decodeStream(fis)
        } catch (ignored: FileNotFoundException) {
            ignored.printStackTrace()
        }
        return bitmap
    }

    /**
     * Only afterTextChanged does work. A field left empty counts as unchanged, so clearing the
     * nickname or signature never enables submit on its own.
     */
    private val watcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            val name = findViewById<EditText>(R.id.etName).text.toString()
            val sign = findViewById<EditText>(R.id.etSign).text.toString()
            nameChanged = !TextUtils.isEmpty(name) && name != UserInfoManager.getUserInfo()?.nickname
            signChanged = !TextUtils.isEmpty(sign) && sign != UserInfoManager.getUserInfo()?.sign
            updateOkButton()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    }


    /**
     * Rejects any character outside ASCII letters, digits and the CJK ideograph range, so spaces
     * and punctuation fail. Length is counted in UTF-8 bytes: each CJK character takes 3, so six
     * of them (18 bytes) pass and seven (21) fail, while 20 ASCII characters pass.
     */
    fun validateNickname(msg: String): Boolean {
        val pattern = Pattern.compile("[^a-zA-Z0-9\\u4e00-\\u9fa5]+")
        val matcher = pattern.matcher(msg)

        if (matcher.find()) {
            ToastUtil.show(this, getString(R.string.nickname_standard))
            return false
        }
        val length = msg.toByteArray().size
        LogUtil.log("msg.toByteArray().size$length")
        if (length > 20) {
            ToastUtil.show(this, getString(R.string.nickname_limit))
            return false
        }
        return true
    }

    /**
     * The lifecycle overrides wrap each super call in instrumentation hooks; tracing starts before
     * super.onCreate so the creation work falls inside it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(UserInfoEditActivity::class.java.name)
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, UserInfoEditActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(UserInfoEditActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(UserInfoEditActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(UserInfoEditActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    /**
     * Unlike the other overrides, only a begin hook runs here, before super.onStop.
     */
    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(UserInfoEditActivity::class.java.name)
        super.onStop()
    }
}
