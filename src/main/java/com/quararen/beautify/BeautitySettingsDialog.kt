/*
 * Shows a bottom panel that tunes live camera beautification through a shared camera display and a
 * float parameter array, both taken from BeautityManager. Five tabs pick one of four item lists;
 * the filter tab at position 3 has no list. Every list item is tied to one parameter index, held
 * in beautyType once that item is chosen. Dragging the slider sends progress / 100 for that index
 * to the display and stores the integer in the item. Item values start as parameter × 100, and
 * reset reloads the defaults for the current tab only.
 */
package com.quararen.beautify

import android.content.DialogInterface
import android.graphics.Rect
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.SeekBar

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.quararen.beautify.adapter.BeautyItemAdapter
import com.quararen.beautify.adapter.BeautyOptionsAdapter
import com.quararen.beautify.display.CameraDisplayDoubleInputMultithread
import com.quararen.beautify.glutils.STUtils
import com.quararen.beautify.view.BeautyItem
import com.quararen.beautify.view.BeautyOptionsItem
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import kotlinx.android.synthetic.main.dialog_beauttify.*

/**
 * Beautification
 */
@NBSInstrumented
class BeautitySettingsDialog : BaseDialogFragment() {

    // Shared display that gets every parameter change. Every use goes through ?., so after
    // onDestroy nulls it, the listeners do nothing.
    private var cameraDisplay: CameraDisplayDoubleInputMultithread? = null
    // Parameters indexed by the same number as beautyType, read into items as value × 100. Drags
    // never write back here; only reset swaps in a new array.
    private var beautifyParams: FloatArray? = null
    private var beautyOptionsList: ArrayList<BeautyOptionsItem>? = null
    // Parameter index that the next slider drag targets. It starts at 2, the index of base item 0,
    // because the base tab and its first item are shown first.
    private var beautyType: Int = 2
    // Current tab, 0 to 4, where 3 is the filter tab with no item list.
    private var optionsPosition: Int = 0
    private var optionsAdapter: BeautyOptionsAdapter? = null
    // Item lists keyed by "baseBeauty", "professionalBeauty", "microBeauty" and "adjustBeauty".
    // adapterMap uses the same keys.
    private val beautyListMap: HashMap<String, ArrayList<BeautyItem>> = HashMap()
    // Tab position to list key, filled for 0, 1, 2 and 4 only. A lookup for tab 3 yields null.
    private val optionKeyMap: HashMap<Int, String> = HashMap()
    // Remembered item per tab, so a tab shows its last choice again when it is reopened. There is
    // no entry for tab 3.
    private val selectedIndexMap: HashMap<Int, Int> = HashMap()
    private var baseAdapter: BeautyItemAdapter? = null
    private var professionalAdapter: BeautyItemAdapter? = null
    private var adjustAdapter: BeautyItemAdapter? = null
    private var microAdapter: BeautyItemAdapter? = null
    // The four adapters by list key. init walks it to give all of them one shared item-click
    // handler.
    private val adapterMap: HashMap<String, BeautyItemAdapter> = HashMap()

    // Constructor block, separate from the init() override below. It asks the base class to anchor
    // the panel at the bottom.
    init {
        applyGravityStyle(GravityEnum.Bottom)
    }

    /***
     * 微整形下部分选项的滑块进度需经 STUtils 与数值换算
     */
    private val isSecondLayer: Boolean
        get() {
            // Returns true only on tab 2 for items 1, 2, 5, 7, 8, 9 and 10. For example, tab 2
            // item 5 gives true, tab 2 item 6 gives false and tab 0 always gives false. On tab 3
            // the lookup is null and matches no listed index, but the tab test still makes the
            // result false.
            val selectedIndex = selectedIndexMap[optionsPosition]
            return !(selectedIndex == 0 ||
                    selectedIndex == 4 ||
                    selectedIndex == 6 ||
                    selectedIndex == 11 ||
                    selectedIndex == 12 ||
                    selectedIndex == 13 ||
                    selectedIndex == 14 ||
                    selectedIndex == 15 ||
                    selectedIndex == 3) && 2 == optionsPosition
        }


    override fun getViewLayoutId(): Int {
        return R.layout.dialog_beauttify
    }

    // Without a camera display it returns before wiring any view, so the panel shows but nothing
    // responds. beautifyParams is assumed non-null whenever the display exists.
    override fun init() {
        cameraDisplay=BeautityManager.cameraDisplay
        beautifyParams=BeautityManager.beautifyParams
        if (cameraDisplay == null)
        {
            return
        }
        beauty_item_seekbar.
                setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            //拖动时
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // When fromUser is false, as for progress set from code in the click handlers
                // below, nothing is sent. Choosing a tab or item therefore never rewrites a
                // parameter.
                if (fromUser) {
                    if (isSecondLayer) {
                        // Converted items keep the STUtils value, not the raw progress, in the
                        // indicator, the camera and the item, so all three stay on one scale.
                        beauty_item_seekbar.setIndicatorValue(STUtils.toValue(progress))
                        cameraDisplay?.setBeautyParam(beautyType, STUtils.toValue(progress) / 100f)
                        beautyListMap[optionKeyMap[optionsPosition]]!![selectedIndexMap[optionsPosition]!!].setValue(STUtils.toValue(progress))
                    } else {
                        // Example: progress 40 shows 40, sends 0.4 for beautyType and stores 40 in
                        // the selected item.
                        beauty_item_seekbar.setIndicatorValue(progress)
                        cameraDisplay?.setBeautyParam(beautyType, progress / 100f)
                        // Resolves tab to list key, then to list, then to the tab's selected
                        // index, so the change lands on the highlighted item.
                        beautyListMap[optionKeyMap[optionsPosition]]!![selectedIndexMap[optionsPosition]!!].setValue(progress)
                    }
                    // Redraws only the edited cell so its shown value follows the drag.
                    adapterMap[optionKeyMap[optionsPosition]]!!.notifyItemChanged(selectedIndexMap[optionsPosition]!!)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })

        //基础美颜
        val baseManager = LinearLayoutManager(context)
        baseManager.orientation = LinearLayoutManager.HORIZONTAL
        rv_beauty_base.layoutManager = baseManager
        // Each item gets the spacing on both sides (see BeautyItemDecoration).
        rv_beauty_base.addItemDecoration(BeautyItemDecoration(STUtils.dpToPx(context!!, 15f)))
        val baseBeauties = ArrayList<BeautyItem>()
        // Each item holds a label plus an unselected and a selected bitmap decoded from resources.
        baseBeauties.add(BeautyItem("美白", NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.beauty_whiten_unselected), NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.beauty_whiten_selected)))
        baseBeauties.add(BeautyItem("红润", NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.beauty_redden_unselected), NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.beauty_redden_selected)))
        baseBeauties.add(BeautyItem("磨皮", NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.beauty_smooth_unselected), NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.beauty_smooth_selected)))
        baseBeauties.add(BeautyItem("去高光", NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.beauty_dehighlight_unselected), NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.beauty_dehighlight_selected)))
        // The base items map to indices 2, 0, 1 and 8 in that order, the same pairs that
        // computeBeautyType and applyCameraParams use. Example: a parameter of 0.5 becomes 50.
        // toInt drops any fraction.
        baseBeauties[0].setValue((beautifyParams!![2] * 100).toInt())
        baseBeauties[1].setValue((beautifyParams!![0] * 100).toInt())
        baseBeauties[2].setValue((beautifyParams!![1] * 100).toInt())
        baseBeauties[3].setValue((beautifyParams!![8] * 100).toInt())
        // The slider starts on base item 0, matching the starting optionsPosition 0 and beautyType
        // 2.
        beauty_item_seekbar.getSeekBar().setProgress((beautifyParams!![2] * 100).toInt())
        beauty_item_seekbar.setIndicatorValue((beautifyParams!![2] * 100).toInt())
        beautyListMap["baseBeauty"] = baseBeauties
        baseAdapter = BeautyItemAdapter(context, baseBeauties)
        adapterMap["baseBeauty"] = baseAdapter!!
        optionKeyMap[0] = "baseBeauty"
        // Only the base list is attached now; a tab click swaps in the other adapters.
        rv_beauty_base.adapter = baseAdapter

        //美形
        val professionalBeauties = ArrayList<BeautyItem>()
        professionalBeauties.add(BeautyItem("瘦脸", NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.beauty_shrink_face_unselected), NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.beauty_shrink_face_selected)))
        professionalBeauties.add(BeautyItem("大眼", NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.beauty_enlargeeye_unselected), NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.beauty_enlargeeye_selected)))
        professionalBeauties.add(BeautyItem("小脸", NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.beauty_small_face_unselected), NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.beauty_small_face_selected)))
        professionalBeauties.add(BeautyItem("窄脸", NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.beauty_narrow_face_unselected), NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.beauty_narrow_face_selected)))
        // The shape items map to indices 4, 3, 5 and 9.
        professionalBeauties[0].setValue((beautifyParams!![4] * 100).toInt())
        professionalBeauties[1].setValue((beautifyParams!![3] * 100).toInt())
        professionalBeauties[2].setValue((beautifyParams!![5] * 100).toInt())
        professionalBeauties[3].setValue((beautifyParams!![9] * 100).toInt())
        beautyListMap["professionalBeauty"] = professionalBeauties
        professionalAdapter = BeautyItemAdapter(context, professionalBeauties)
        adapterMap["professionalBeauty"] = professionalAdapter!!
        optionKeyMap[1] = "professionalBeauty"

        //微整形
        val microBeauties = ArrayList<BeautyItem>()
        microBeauties.add(BeautyItem("瘦鼻翼", NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.beauty_thin_nose_unselected), NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.beauty_thin_nose_selected)))
        microBeauties.add(BeautyItem("长鼻", NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.beauty_long_nose_unselected), NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.beauty_long_nose_selected)))
        microBeauties.add(BeautyItem("下巴", NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.beauty_chin_unselected), NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.beauty_chin_selected)))
        microBeauties.add(BeautyItem("嘴型", NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.beauty_mouth_type_unselected), NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.beauty_mouth_type_selected)))
        microBeauties.add(BeautyItem("缩人中", NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.beauty_philtrum_unselected), NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.beauty_philtrum_selected)))
        microBeauties.add(BeautyItem("额头", NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.beauty_forehead_unselected), NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.beauty_forehead_selected)))
        microBeauties.add(BeautyItem("瘦脸型", NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.beauty_thin_face_unselected), NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.beauty_thin_face_selected)))
        microBeauties.add(BeautyItem("眼距", NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.beauty_eye_distance_unselected), NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.beauty_eye_distance_selected)))
        microBeauties.add(BeautyItem("眼睛角度", NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.beauty_eye_angle_unselected), NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.beauty_eye_angle_selected)))
        microBeauties.add(BeautyItem("开眼角", NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.beauty_open_canthus_unselected), NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.beauty_open_canthus_selected)))
        microBeauties.add(BeautyItem("侧脸隆鼻", NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.beauty_profile_rhinoplasty_unselected), NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.beauty_profile_rhinoplasty_selected)))
        microBeauties.add(BeautyItem("亮眼", NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.beauty_bright_eye_unselected), NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.beauty_bright_eye_selected)))
        microBeauties.add(BeautyItem("祛黑眼圈", NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.beauty_remove_dark_circles_unselected), NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.beauty_remove_dark_circles_selected)))
        microBeauties.add(BeautyItem("祛法令纹", NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.beauty_remove_nasolabial_folds_unselected), NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.beauty_remove_nasolabial_folds_selected)))
        microBeauties.add(BeautyItem("白牙", NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.beauty_white_teeth_unselected), NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.beauty_white_teeth_selected)))
        microBeauties.add(BeautyItem("苹果肌", NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.beauty_apple_musle_unselected), NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.beauty_apple_musle_selected)))
        // Item i reads index i + 10, so the 16 items cover 10 to 25 and beautifyParams needs at
        // least 26 entries.
        for (i in microBeauties.indices) {
            microBeauties[i].setValue((beautifyParams!![i + 10] * 100).toInt())
        }
        beautyListMap["microBeauty"] = microBeauties
        microAdapter = BeautyItemAdapter(context, microBeauties)
        adapterMap["microBeauty"] = microAdapter!!
        optionKeyMap[2] = "microBeauty"

        //调整
        val adjustBeauties = ArrayList<BeautyItem>()
        adjustBeauties.add(BeautyItem("对比度", NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.beauty_contrast_unselected), NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.beauty_contrast_selected)))
        adjustBeauties.add(BeautyItem("饱和度", NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.beauty_saturation_unselected), NBSBitmapFactoryInstrumentation.decodeResource(context!!.resources, R.drawable.beauty_saturation_selected)))
        // The adjust items map to indices 6 and 7.
        adjustBeauties[0].setValue((beautifyParams!![6] * 100).toInt())
        adjustBeauties[1].setValue((beautifyParams!![7] * 100).toInt())
        beautyListMap["adjustBeauty"] = adjustBeauties
        adjustAdapter = BeautyItemAdapter(context, adjustBeauties)
        adapterMap["adjustBeauty"] = adjustAdapter!!
        // Key 4, not 3: the tab position is the key, and position 3 is the filter tab.
        optionKeyMap[4] = "adjustBeauty"
        // Every item tab starts on its first item. Tab 3 is left out, which matters to
        // isSecondLayer and the `!!` lookups.
        selectedIndexMap[0] = 0
        selectedIndexMap[1] = 0
        selectedIndexMap[2] = 0
        selectedIndexMap[4] = 0

        //按钮
        rv_beauty_options.layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL)
        // Spacing 0, so this decoration adds no offset.
        rv_beauty_options.addItemDecoration(SpaceItemDecoration(0))
        beautyOptionsList = ArrayList()
        // A tab's index here is the position that optionKeyMap, selectedIndexMap and every `when`
        // in this class expect.
        beautyOptionsList!!.add(0, BeautyOptionsItem("基础美颜"))
        beautyOptionsList!!.add(1, BeautyOptionsItem("美形"))
        beautyOptionsList!!.add(2, BeautyOptionsItem("微整形"))
        beautyOptionsList!!.add(3, BeautyOptionsItem("滤镜"))
        beautyOptionsList!!.add(4, BeautyOptionsItem("调整"))
        optionsAdapter = BeautyOptionsAdapter(beautyOptionsList!!, context)
        rv_beauty_options.adapter = optionsAdapter
        optionsAdapter!!.setOnItemClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                NBSActionInstrumentation.onClickEventEnter(v, this)
                // The tapped position comes from the view tag. A tag that is not an integer would
                // throw NumberFormatException.
                val position = v.tag.toString().toInt()
                optionsAdapter!!.setSelectedPosition(position)
                optionsPosition = position

                reset.visibility = View.VISIBLE

                // Every tab but the filter tab first restores beautyType from its remembered item,
                // so the next drag edits that item.
                if (optionsPosition != 3) {
                    computeBeautyType(optionsPosition, selectedIndexMap[optionsPosition]!!)
                    beauty_item_seekbar.visibility = View.VISIBLE

                    // On the tab just chosen, the slider shows the item's stored value, converted
                    // back when isSecondLayer holds.
                    if (isSecondLayer) {
                        // This test matches the drag handler, so only converted items use toProgress.
                        beauty_item_seekbar.getSeekBar()
                                .setProgress(STUtils.toProgress(beautyListMap[optionKeyMap[optionsPosition]]!![selectedIndexMap[position]!!].getValue()))
                    } else {
                        beauty_item_seekbar.getSeekBar()
                                .setProgress(beautyListMap[optionKeyMap[optionsPosition]]!![selectedIndexMap[position]!!].getValue())
                    }
                    // The indicator always shows the stored item value, even where the slider
                    // position is a converted one.
                    beauty_item_seekbar.setIndicatorValue(beautyListMap[optionKeyMap[optionsPosition]]!![selectedIndexMap[position]!!].getValue())


                } else { // 滤镜
                    // INVISIBLE keeps the slider's space, so the layout does not jump on the
                    // filter tab.
                    beauty_item_seekbar.visibility = View.INVISIBLE
                }
                ll_base_beauty_options.visibility = View.VISIBLE
                // Position 3 leaves the previous list attached. The item handler ignores taps
                // while on that tab.
                if (position == 0) {
                    rv_beauty_base.adapter = adapterMap["baseBeauty"]
                    // Re-sends whitening from the base item each time the base tab is chosen.
                    cameraDisplay?.setBeautyParam(2, beautyListMap["baseBeauty"]!![0].getValue() / 100f)
                } else if (position == 1) {
                    rv_beauty_base.adapter = adapterMap["professionalBeauty"]
                } else if (position == 2) {
                    rv_beauty_base.adapter = adapterMap["microBeauty"]
                } else if (position == 3) {

                } else if (position == 4) {
                    rv_beauty_base.adapter = adapterMap["adjustBeauty"]

                }
                // Redraws every tab so the highlight moves to the new selection.
                optionsAdapter!!.notifyDataSetChanged()
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        //切换摄像头
        switchCamera.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                NBSActionInstrumentation.onClickEventEnter(v, this)
                // Forwarded to the display; it does nothing once the display is released.
                cameraDisplay?.switchCamera()
                NBSActionInstrumentation.onClickEventExit()
            }
        })

        //重置美颜参数
        reset.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                NBSActionInstrumentation.onClickEventEnter(v, this)
                // Reset does nothing on the filter tab.
                if (optionsPosition != 3) {
                    //重制参数
                    beautifyParams = FloatArray(BeautityManager.defaultParams.size)
                    System.arraycopy(BeautityManager.defaultParams, 0, beautifyParams!!, 0, BeautityManager.defaultParams.size)
                    // Only the current tab's indices reach the camera and its items. Other tabs
                    // keep their values on screen and in the camera.
                    applyCameraParams(optionsPosition)
                    applyItemValues(optionsPosition)
                    // Redraws the whole list because every item on the tab may have changed.
                    adapterMap[optionKeyMap[optionsPosition]]!!.notifyDataSetChanged()
                    // Moves the slider to the selected item's reset value by the same
                    // converted-or-raw rule as a tab click.
                    if (isSecondLayer) {
                        beauty_item_seekbar.getSeekBar()
                                .setProgress(STUtils.toProgress(beautyListMap[optionKeyMap[optionsPosition]]!![selectedIndexMap[optionsPosition]!!].getValue()))
                    } else {
                        beauty_item_seekbar.getSeekBar()
                                .setProgress(beautyListMap[optionKeyMap[optionsPosition]]!![selectedIndexMap[optionsPosition]!!].getValue())
                    }
                    beauty_item_seekbar.
                            setIndicatorValue(beautyListMap[optionKeyMap[optionsPosition]]!![selectedIndexMap[optionsPosition]!!].getValue())

                }
                NBSActionInstrumentation.onClickEventExit()
            }
        })

        // One handler per adapter. Each captures its own adapter b, so the highlight moves only in
        // the list that was tapped.
        for ((_, b) in adapterMap) {
            b.setOnItemClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    NBSActionInstrumentation.onClickEventEnter(v, this)
                    val position = v.tag.toString().toInt()
                    // Tab 3 has no list key, so the lookups below would fail. The exit call comes
                    // before returning so enter and exit stay paired.
                    if (optionsPosition == 3) {
                        NBSActionInstrumentation.onClickEventExit()
                        return
                    }
                    b.setSelectedPosition(position)
                    // Stored before isSecondLayer is read on the next line, since that getter
                    // looks up this map; the other order would convert by the old item.
                    selectedIndexMap[optionsPosition] = position
                    if (isSecondLayer) {
                        beauty_item_seekbar.getSeekBar()
                                .setProgress(STUtils.toProgress(beautyListMap[optionKeyMap[optionsPosition]]!![position].getValue()))
                    } else {
                        beauty_item_seekbar.getSeekBar()
                                .setProgress(beautyListMap[optionKeyMap[optionsPosition]]!![position].getValue())
                    }
                    beauty_item_seekbar.
                            setIndicatorValue(beautyListMap[optionKeyMap[optionsPosition]]!![position].getValue())

                    // Retargets drags to the tapped item's index, for example tab 2 item 5 gives
                    // 15.
                    computeBeautyType(optionsPosition, position)
                    // Redraws the list so the old highlight clears and the new one shows.
                    b.notifyDataSetChanged()
                    NBSActionInstrumentation.onClickEventExit()
                }
            })
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the shared display when the dialog is destroyed; later calls through
        // cameraDisplay become no-ops.
        cameraDisplay?.release()
        cameraDisplay = null
    }

    override fun onStart() {
        super.onStart()
        val window=dialog!!.window
        val windowParams= window!!.attributes
        // A dim amount of 0 leaves the content behind the dialog undarkened while the panel is
        // open.
        windowParams.dimAmount = 0.0f
        window.attributes = windowParams
    }

    /**
     * 应用相机参数
     *
     * @param position
     */
    private fun applyCameraParams(position: Int) {
        // Sends the stored floats as they are, on the same 0-to-1 scale as progress / 100, pairing
        // each index with itself for the given tab.
        when (position) {
            0 -> {
                cameraDisplay?.run {
                    setBeautyParam(2, beautifyParams!![2])
                    setBeautyParam(0, beautifyParams!![0])
                    setBeautyParam(1, beautifyParams!![1])
                    setBeautyParam(8, beautifyParams!![8])
                }
            }
            1 -> {
                cameraDisplay?.run {
                    setBeautyParam(4, beautifyParams!![4])
                    setBeautyParam(3, beautifyParams!![3])
                    setBeautyParam(5, beautifyParams!![5])
                    setBeautyParam(9, beautifyParams!![9])
                }
            }
            2 -> {
                run {
                    var i = 10
                    // Indices 10 to 25 inclusive, one per item on tab 2.
                    while (i <= 25) {
                        cameraDisplay?.setBeautyParam(i, beautifyParams!![i])
                        i++
                    }
                }
            }
            // The filter tab has no parameters here.
            3 -> {
            }
            4 -> {
                cameraDisplay?.run {
                    setBeautyParam(6, beautifyParams!![6])
                    setBeautyParam(7, beautifyParams!![7])
                }
            }
            else -> {
            }
        }
    }

    /**
     * 应用美颜参数
     *
     * @param position
     */
    private fun applyItemValues(position: Int) {
        // Mirrors the value setup in init for one tab, turning parameter × 100 into integers. It
        // looks up the list by optionsPosition, and its only caller passes that same value.
        when (position) {
            0 -> {
                val baseBeauties = beautyListMap[optionKeyMap[optionsPosition]]
                baseBeauties!![0].setValue((beautifyParams!![2] * 100).toInt())
                baseBeauties[1].setValue((beautifyParams!![0] * 100).toInt())
                baseBeauties[2].setValue((beautifyParams!![1] * 100).toInt())
                baseBeauties[3].setValue((beautifyParams!![8] * 100).toInt())
            }
            1 -> {
                val professionalBeauties = beautyListMap[optionKeyMap[optionsPosition]]
                professionalBeauties!![0].setValue((beautifyParams!![4] * 100).toInt())
                professionalBeauties[1].setValue((beautifyParams!![3] * 100).toInt())
                professionalBeauties[2].setValue((beautifyParams!![5] * 100).toInt())
                professionalBeauties[3].setValue((beautifyParams!![9] * 100).toInt())
            }
            2 -> {
                val microBeauties = beautyListMap[optionKeyMap[optionsPosition]]
                microBeauties!![0].setValue((beautifyParams!![10] * 100).toInt())
                microBeauties[1].setValue((beautifyParams!![11] * 100).toInt())
                microBeauties[2].setValue((beautifyParams!![12] * 100).toInt())
                microBeauties[3].setValue((beautifyParams!![13] * 100).toInt())
                microBeauties[4].setValue((beautifyParams!![14] * 100).toInt())
                microBeauties[5].setValue((beautifyParams!![15] * 100).toInt())
                microBeauties[6].setValue((beautifyParams!![16] * 100).toInt())
                microBeauties[7].setValue((beautifyParams!![17] * 100).toInt())
                microBeauties[8].setValue((beautifyParams!![18] * 100).toInt())
                microBeauties[9].setValue((beautifyParams!![19] * 100).toInt())
                microBeauties[10].setValue((beautifyParams!![20] * 100).toInt())
                microBeauties[11].setValue((beautifyParams!![21] * 100).toInt())
                microBeauties[12].setValue((beautifyParams!![22] * 100).toInt())
                microBeauties[13].setValue((beautifyParams!![23] * 100).toInt())
                microBeauties[14].setValue((beautifyParams!![24] * 100).toInt())
                microBeauties[15].setValue((beautifyParams!![25] * 100).toInt())
            }
            3 -> {
            }
            4 -> {
                val adjustBeauties = beautyListMap[optionKeyMap[optionsPosition]]
                adjustBeauties!![0].setValue((beautifyParams!![6] * 100).toInt())
                adjustBeauties[1].setValue((beautifyParams!![7] * 100).toInt())
            }
            else -> {
            }
        }
    }

    /**
     * compute beauty type
     *
     * @param position         选项按钮
     * @param childItemPostion 选项按钮下二级列表索引
     */
    private fun computeBeautyType(position: Int, childItemPostion: Int) {
        // Maps a tab and item to the parameter index that init and applyCameraParams use for that
        // item. An unknown item, or tab 3, leaves beautyType unchanged, so drags keep the last
        // target.
        when (position) {
            0 -> {
                when (childItemPostion) {
                    0 -> {
                        beautyType = 2
                    }
                    1 -> {
                        beautyType = 0
                    }
                    2 -> {
                        beautyType = 1
                    }
                    3 -> {
                        beautyType = 8
                    }
                    else -> {
                    }
                }
            }
            1 -> {
                when (childItemPostion) {
                    0 -> {
                        beautyType = 4
                    }
                    1 -> {
                        beautyType = 3
                    }
                    2 -> {
                        beautyType = 5
                    }
                    3 -> {
                        beautyType = 9
                    }
                    else -> {
                    }
                }
            }
            2 -> {
                when (childItemPostion) {
                    0 -> {
                        beautyType = 10
                    }
                    1 -> {
                        beautyType = 11
                    }
                    2 -> {
                        beautyType = 12
                    }
                    3 -> {
                        beautyType = 13
                    }
                    4 -> {
                        beautyType = 14
                    }
                    5 -> {
                        beautyType = 15
                    }
                    6 -> {
                        beautyType = 16
                    }
                    7 -> {
                        beautyType = 17
                    }
                    8 -> {
                        beautyType = 18
                    }
                    9 -> {
                        beautyType = 19
                    }
                    10 -> {
                        beautyType = 20
                    }
                    11 -> {
                        beautyType = 21
                    }
                    12 -> {
                        beautyType = 22
                    }
                    13 -> {
                        beautyType = 23
                    }
                    14 -> {
                        beautyType = 24
                    }
                    15 -> {
                        beautyType = 25
                    }
                    else -> {
                    }
                }
            }
            3 -> {
            }
            4 ->
                when (childItemPostion) {
                    0 -> {
                        beautyType = 6
                    }
                    1 -> {
                        beautyType = 7
                    }
                    else -> {
                    }
                }
            else -> {
            }
        }

    }


    // Marks the dialog cancelable and adds it with the class simple name as tag. It returns itself
    // so calls can chain.
    override fun show(fragmentManager: FragmentManager): BaseDialogFragment {
        applyCancelable(true)
        val beginTransaction = fragmentManager.beginTransaction()
        beginTransaction.add(
            this@BeautitySettingsDialog,
            BeautitySettingsDialog::class.java.simpleName
        )
        // Commits even when the host state is already saved, so a commit made late does not throw,
        // but the add can be lost on restore.
        beginTransaction.commitAllowingStateLoss()
        return this
    }

    override fun createViewModelAndObserveLiveData() {

    }

    // Its listener hears when the panel closes: the beauty screen then closes, the call notes it hidden.
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mDefaultListener?.onDismiss(this, Any())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Adds top spacing above every item except adapter position 0.
    inner class SpaceItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)

            // A detached view gives RecyclerView.NO_POSITION, which is not 0, so it also gets the
            // spacing.
            val position = parent.getChildAdapterPosition(view)
            if (position != 0) {
                outRect.top = spacing
            }

        }
    }

    // Puts the spacing on both sides of each item, so neighbours sit two spacings apart. With the
    // 15 used in init that is 30 between items.
    inner class BeautyItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)

            outRect.right = spacing
            outRect.left = spacing
        }
    }


}
