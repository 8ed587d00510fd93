/*
 * Holds the matched users and rooms as two lists, both null until parsed.
 */
package com.galmeto.base.bean;

import java.util.List;

/** JSON bean: the users and the live rooms whose names or ids match a search. */
public class SearchResultModel {
    public List<UserInfo> users;
    public List<LiveModel> rooms;
}
