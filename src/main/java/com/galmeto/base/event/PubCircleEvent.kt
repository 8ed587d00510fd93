package com.galmeto.base.event

/** Posted on the EventBus when a circle post has been published. */
class PubCircleEvent
