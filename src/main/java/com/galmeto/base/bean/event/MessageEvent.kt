package com.galmeto.base.bean.event

/** EventBus event carrying a command word (e.g. "hideGiftView"). */
class MessageEvent(val message: String)
