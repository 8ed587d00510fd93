/*
 * Finds nine ViewStub placeholders in rootView once, at construction, and holds them in fields so
 * room widgets can be inflated on demand instead of with the room layout.
 */
package com.galmeto.live.room

import android.view.View
import android.view.ViewStub
import com.galmeto.live.R

/**
 * 功能描述：房间控件懒加载控制器
 */
class RoomWigdtLazyInflater(val rootView: View) {
    /**
     * All fields are set in init; if rootView lacks an id, findViewById gives null and the
     * non-null assignment throws. Once inflated, a stub leaves the hierarchy, so these references
     * remain the way to reach it.
     */
    lateinit var stub_redpackView: ViewStub
    lateinit var stub_fragment_grand_prix_new: ViewStub
    lateinit var stub_view_big_gift: ViewStub
    lateinit var stub_gift: ViewStub
    lateinit var stub_danmu_chuansong: ViewStub
    lateinit var stub_danmu_quanzhan: ViewStub
    lateinit var stub_top_danmu_one: ViewStub
    lateinit var stub_top_danmu_two: ViewStub
    lateinit var stub_top_danmu_three: ViewStub

    init {
        stub_redpackView = rootView.findViewById(R.id.stub_redpackView)
        stub_fragment_grand_prix_new = rootView.findViewById(R.id.stub_fragment_grand_prix_new)
        stub_view_big_gift = rootView.findViewById(R.id.stub_view_big_gift)
        stub_gift = rootView.findViewById(R.id.stub_gift)
        stub_danmu_chuansong = rootView.findViewById(R.id.stub_danmu_chuansong)
        stub_danmu_quanzhan = rootView.findViewById(R.id.stub_danmu_quanzhan)
        stub_top_danmu_one = rootView.findViewById(R.id.stub_top_danmu_one)
        stub_top_danmu_two = rootView.findViewById(R.id.stub_top_danmu_two)
        stub_top_danmu_three = rootView.findViewById(R.id.stub_top_danmu_three)
    }
}
