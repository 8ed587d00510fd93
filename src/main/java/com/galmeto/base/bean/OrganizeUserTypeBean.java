/*
 * Holds the guild membership ids as strings and the member's role as an int code.
 */
package com.galmeto.base.bean;

/** JSON bean: the user's guild membership (group, guild id, role in the guild). */
public class OrganizeUserTypeBean {
    public String group_id;
    public String organize_id;
    public int organize_user_type;
}
