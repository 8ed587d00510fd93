/*
 * Process-wide holder of the current user's guild role and a cache of group details.
 * updateOrganizeUserType stores the role record that groupId, organizeId, userType and the
 * is-checks read. It notifies registered listeners when the role type changes. Before the first
 * update, these reads fall back to empty strings and 0. getGroupDetailInfo answers from a
 * reachable cache entry and otherwise asks TIMGroupManagerExt, caching the first result it
 * returns.
 */
package com.galmeto.base.helper

import com.quararen.ut.callback.Callback
import com.galmeto.base.bean.OrganizeUserTypeBean
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult
import com.tencent.imsdk.ext.group.TIMGroupManagerExt
import java.lang.ref.SoftReference

object GuildInfoManager {
    private var mOrganizeUserType: OrganizeUserTypeBean? = null

    private val userTypeListenerlist = HashSet<Callback<OrganizeUserTypeBean>>()

    /**
     * The map is keyed by group id. Soft references let the garbage collector drop entries under
     * memory pressure, and the next lookup then fetches again.
     */
    private var groupCache = HashMap<String, SoftReference<TIMGroupDetailInfoResult>>()

    /**
     * A cache hit calls onSuccess synchronously before returning, while a miss answers later
     * through the SDK callback. An empty or null result list invokes neither callback method.
     */
    fun getGroupDetailInfo(
        groupId : String,
        callBack : TIMValueCallBack<TIMGroupDetailInfo>?
    ){
        var ret = false;
        var tIMGroupDetailInforesultRef = groupCache[groupId];
        tIMGroupDetailInforesultRef?.let {
            it.get()?.let {
                ret = true;
                callBack?.onSuccess(it)
            }
        }
        if (ret) return;


        TIMGroupManagerExt.getInstance().getGroupInfo(
                listOf(groupId),
                object : TIMValueCallBack<List<TIMGroupDetailInfoResult>> {
                    override fun onError(code: Int, desc: String?) {
                        callBack?.onError(code, desc)
                    }

                    override fun onSuccess(result: List<TIMGroupDetailInfoResult>?) {
                        val info = result?.firstOrNull() ?: return
                        groupCache[groupId] = SoftReference(info)
                        callBack?.onSuccess(info)
                    }
                }
                );
    }

    val organizeUserType : OrganizeUserTypeBean?
        get() = mOrganizeUserType

    val groupId : String
        get() = mOrganizeUserType?.let { return it.group_id } ?: ""

    val organizeId : String
        get() = mOrganizeUserType?.let { return it.organize_id } ?: ""

    val userType : Int
        get() = mOrganizeUserType?.let { return it.organize_user_type } ?: 0

    /**
     * Only the manager and president types get a label; any other value, including the default 0,
     * yields an empty string.
     */
    fun getUserTypeLabel(userType : Int): String{
        if (userType == com.galmeto.base.constants.UserType.GuildManager.type) return "管理員"
        if (userType == com.galmeto.base.constants.UserType.GuildPresident.type) return "会长"

        return ""
    }

    /**
     * 是否是普通用户
     */
    fun isNormal() : Boolean{
        return userType == com.galmeto.base.constants.UserType.Normal.type
    }

    /**
     * 是否是管理员
     */
    fun isGuildManager() : Boolean{

        return userType == com.galmeto.base.constants.UserType.GuildManager.type
    }


    /**
     * 是否是公会成员
     */
    fun isGuildMember() : Boolean{
        return userType == com.galmeto.base.constants.UserType.GuildMember.type
    }

    /**
     * 是否公会长
     */
    fun isGuildPresident() : Boolean{
        return userType == com.galmeto.base.constants.UserType.GuildPresident.type
    }


    /**
     * The set holds each callback strongly until it is removed. Registering the same callback
     * twice keeps one entry, so a single removal drops it.
     */
    fun registUserTypeListener(callback: Callback<OrganizeUserTypeBean>,regist : Boolean){
        if (regist){
            userTypeListenerlist!!.add(callback)
        }else{
            userTypeListenerlist!!.remove(callback)
        }
    }

    fun updateOrganizeUserType(userTypeBean : OrganizeUserTypeBean){
        val old = mOrganizeUserType
        mOrganizeUserType = userTypeBean
        // Listeners fire on the first update and whenever organize_user_type differs from the
        // previous record. A new record with the same type replaces the stored one without
        // notifying anyone.
        if (old == null || old!!.organize_user_type != userTypeBean.organize_user_type){
            userTypeListenerlist?.let {
                it.forEach {
                    it.onResult(userTypeBean)
                }
            }
        }
    }
}
