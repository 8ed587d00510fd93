package com.quararen.beautify.view;

/** One tab of the beauty dialog. */
public class BeautyOptionsItem {
    private final String name;

    public BeautyOptionsItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
