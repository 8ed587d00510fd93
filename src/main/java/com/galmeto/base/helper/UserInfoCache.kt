/*
 * Singleton cache of user info wrappers keyed by uid, created lazily through the nested holder
 * object on the first getInstance call. getUserinfo answers from a soft-referenced entry while it
 * is still reachable. Otherwise it fetches through UserReposity with UserInfoManager.userId,
 * stores the result, then calls back.
 */
package com.galmeto.base.helper

import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.ut.callback.Callback
import com.galmeto.base.bean.UinfoModelWrap
import com.galmeto.base.service.user.UserReposity
import java.lang.ref.SoftReference

class UserInfoCache private constructor() {

    private object Holder{
        val cache = UserInfoCache();
    }
    companion object{
        fun getInstance() : UserInfoCache{
            return Holder.cache;
        }
    }
    private var cacheMap = HashMap<String,SoftReference<UinfoModelWrap>>();

    fun getUserinfo(
            uid:String,
            callback:Callback<UinfoModelWrap>?
    ){
        var userInfoWrap =  cacheMap.get(uid)?.get();
        if (userInfoWrap != null){
            callback?.onResult(userInfoWrap);
        }else{
            ReposityManager.getInstance().getRepository(UserReposity::class.java)
                    .getUinfo(uid,UserInfoManager.userId).subscribe {
                cacheMap.put(uid,SoftReference(it));
                callback?.onResult(it)
            }
        }
    }

}
