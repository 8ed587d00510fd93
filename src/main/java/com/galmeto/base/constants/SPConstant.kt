/*
 * Groups preference file names with the keys stored in each file, using one nested object each for
 * user, message, server and app settings.
 */
package com.galmeto.base.constants

object SPConstant {
    //用户相关
    object User {
        /**
         * Declared var, so this file name can be reassigned at runtime, unlike the val names in
         * Config and AppConfig.
         */
        var spName = "config:user"

        val KEY_UID = "uid"

        //用户数据
        val KEY_USER_INFO = "user_info"

        val KEY_USER_LOGIN_MODEL = "USER_LOGIN_MODEL"
    }

    object Message {
        var spName = "config:message"
        val KEY_CONV_TOP = "conversation_top"
    }

    //服务器相关
    object Config {

        val spName = "config:server"

        val KEY_ENVIRONMENT = "KEY_ENVIRONMENT"

    }

    //客户端配置
    object AppConfig {
        //客户端配置
        val spName = "config:app"

        val KEY_NEED_FIRST_PUSH = "key_need_first_push"

        //上一次请求活动弹窗的时间
        val KEY_LAST_SHOW_ACTIVE_DIALOG = "LastShowActiveDialog"

         val VIDEO_QUALITY = "videoQuality"

    }
}
