package com.galmeto.base.event

/** Posted on the EventBus once a message the user sent has gone out. */
class EventMessageSend(val message: Any)
