/*
 * Both levels default to 0 when the reply omits them.
 */
package com.galmeto.base.bean;

/** JSON bean: the user levels needed to link mic (msg_level) and to play games (game_level). */
public class LimitGameLvModel {
    public int msg_level;
    public int game_level;
}
