package com.galmeto.base;

import java.util.List;

/** JSON bean: the dragon-tiger game's past rounds, each a list of camp outcomes. */
public class LhdHistoryModel {
    public List<List<String>> data;
}
