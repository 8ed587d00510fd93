/*
 * Holds the grabbed coin amount as a string, as the reply gives it.
 */
package com.galmeto.base.bean;

/** JSON bean: the coins one grab of a room red packet gave. */
public class RoomRedpackOpenResult {
    public String coin;
}
