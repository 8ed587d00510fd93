/*
 * Two text fields, null when the reply omits them.
 */
package com.galmeto.base.bean;

/** JSON bean: the family a join application went to. */
public class JoinFamilyModel {
    public String family_id;
    public String familyname;
}
