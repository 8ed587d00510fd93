/**
 * Stand-in for AndroidPicker's Province (cn.qqtheme.framework.entity): a Gson-mapped province
 * and its cities, as in the picker's city.json ({areaId, areaName, cities[{.., counties[..]}]}).
 */
package cn.qqtheme.framework.entity;

import java.util.ArrayList;
import java.util.List;

public class Province {
    private String areaId;
    private String areaName;
    private List<City> cities = new ArrayList<>();

    public String getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public List<City> getCities() {
        return cities == null ? new ArrayList<>() : cities;
    }
}
