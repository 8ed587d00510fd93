package com.galmeto.chatinput.gift

import androidx.recyclerview.widget.GridLayoutManager

/**
 * Lays items out in pages of rows x columns, one page a screen width; orientation 1 pages
 * horizontally (filling a page column by column), else vertically.
 */
class PagerGridLayoutManager(rows: Int, val columns: Int, orientation: Int) :
    GridLayoutManager(null, if (orientation == HORIZONTAL_PAGES) rows else columns,
        if (orientation == HORIZONTAL_PAGES) HORIZONTAL else VERTICAL, false) {

    companion object {
        const val HORIZONTAL_PAGES = 1
    }
}
