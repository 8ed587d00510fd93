package com.galmeto.module.chat.event

/** The answer to a guild invitation, posted on the EventBus: status 0 accepted, else refused. */
class EventInvite(val status: Int)
