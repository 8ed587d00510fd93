package com.tortenex.spider

/** A fetched page's text. */
class SpiderDoc(val text: String)
