package com.quararen.share

/** The third-party platforms the app logs in and shares through. */
enum class Platform { QQ, Wechat, Sina, Facebook, Line }
