package com.dramevik.chat.pages.user.circle

import com.zhihu.matisse.engine.ImageEngine

/** The picker's image loader for a moment's pictures and videos (CircleCreateActivity). */
class Glide4Engine : ImageEngine
