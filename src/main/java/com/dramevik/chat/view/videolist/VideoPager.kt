/*
 * Type aliases only, so code using these names gets the live program's pager classes unchanged.
 */
package com.dramevik.chat.view.videolist

/** The chat program's paged video list uses the live program's pager and short-video controller. */
typealias PagerLayoutManager = com.galmeto.imglist.video.common.PagerLayoutManager
/**
 * The page callbacks that the aliased pager reports to.
 */
typealias OnViewPagerListener = com.galmeto.imglist.video.common.OnViewPagerListener
typealias SmallVideoCtroller = com.galmeto.imglist.video.SmallVideoCtroller
