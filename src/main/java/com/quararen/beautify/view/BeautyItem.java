package com.quararen.beautify.view;

import android.graphics.Bitmap;

/** One beauty setting in the beauty dialog: its name, its two icons and its value (0..100). */
public class BeautyItem {
    private final String text;
    private final Bitmap unselectedIcon;
    private final Bitmap selectedIcon;
    private int value;

    public BeautyItem(String text, Bitmap unselectedIcon, Bitmap selectedIcon) {
        this.text = text;
        this.unselectedIcon = unselectedIcon;
        this.selectedIcon = selectedIcon;
    }

    public String getText() {
        return text;
    }

    public Bitmap getIcon(boolean selected) {
        return selected ? selectedIcon : unselectedIcon;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
