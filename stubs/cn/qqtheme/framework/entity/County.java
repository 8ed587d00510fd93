/** Stand-in for AndroidPicker's County (cn.qqtheme.framework.entity): a Gson-mapped district. */
package cn.qqtheme.framework.entity;

public class County {
    private String areaId;
    private String areaName;

    public String getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }
}
