package com.galmeto.base.bean;

/** JSON bean: the editable profile details (age holds the birthday "y-m-d", sex, constellation). */
public class UserHomePageModel {
    public String age;
    public String sex;
    public String constellation;
}
