package com.talbevia.live.event

/** EventBus event: show the home page at position. */
class EventCurrentFragment(val position: Int)
