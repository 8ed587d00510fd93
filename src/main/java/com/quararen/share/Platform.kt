package com.quararen.share

/** The third-party platforms the app logs in and shares through. */
enum class Platform { QQ, Wechat, Wechat_Circle, Sina, Facebook, Line, Twitter }
