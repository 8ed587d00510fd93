/**
 * Stand-in for AndroidPicker's AddressPicker (cn.qqtheme.framework.picker): a bottom dialog with
 * linked province / city / district NumberPickers over the given list; confirm hands the
 * listener the picked entries (the district is null when its column is hidden or empty).
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

import java.util.ArrayList;
import java.util.List;

public class AddressPicker {
    public interface OnAddressPickListener {
        default void onAddressPicked(Province province, City city, County county) {
        }
    }

    private final Activity activity;
    private final ArrayList<Province> provinces;
    private boolean hideProvince, hideCounty;
    private float[] weights = {};
    private String selProvince, selCity, selCounty;
    private OnAddressPickListener listener;
    private NumberPicker provinceWheel, cityWheel, countyWheel;

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        this.activity = activity;
        this.provinces = provinces;
    }

    /** setHideProvince: the province column is not shown (the selected or first province is used). */
    public void d(boolean hide) {
        hideProvince = hide;
    }

    /** setHideCounty. */
    public void c(boolean hide) {
        hideCounty = hide;
    }

    /** setColumnWeight for two visible columns. */
    public void a(float first, float second) {
        weights = new float[]{first, second};
    }

    /** setColumnWeight for three visible columns. */
    public void a(float first, float second, float third) {
        weights = new float[]{first, second, third};
    }

    /** setSelectedItem, by name (a name may be a prefix, e.g. "贵州" for "贵州省"). */
    public void a(String province, String city, String county) {
        selProvince = province;
        selCity = city;
        selCounty = county;
    }

    /** setOnAddressPickListener. */
    public void a(OnAddressPickListener listener) {
        this.listener = listener;
    }

    /** show. */
    public void f() {
        LinearLayout row = new LinearLayout(activity);
        int visible = (hideProvince ? 0 : 1) + 1 + (hideCounty ? 0 : 1);
        int column = 0;
        provinceWheel = Wheels.column(row, weight(visible, column));
        if (hideProvince) provinceWheel.setVisibility(View.GONE);
        else column++;
        cityWheel = Wheels.column(row, weight(visible, column++));
        countyWheel = Wheels.column(row, weight(visible, column));
        if (hideCounty) countyWheel.setVisibility(View.GONE);

        Wheels.fill(provinceWheel, names(provinces), find(provinces, selProvince));
        refreshCities(selCity, selCounty);
        provinceWheel.setOnValueChangedListener((p, o, n) -> refreshCities(null, null));
        cityWheel.setOnValueChangedListener((p, o, n) -> refreshCounties(null));
        Wheels.dialog(activity, row, 0xFFDDDDDD, 0xFF333333, 0xFF333333, true, () -> {
            Province province = at(provinces, provinceWheel.getValue());
            City city = province == null ? null : at(province.getCities(), cityWheel.getValue());
            County county = hideCounty || city == null ? null : at(city.getCounties(), countyWheel.getValue());
            if (listener != null) listener.onAddressPicked(province, city, county);
        }).show();
    }

    private float weight(int visible, int column) {
        return weights.length == visible && column < weights.length ? weights[column] : 1f;
    }

    private void refreshCities(String city, String county) {
        Province province = at(provinces, provinceWheel.getValue());
        List<City> cities = province == null ? new ArrayList<>() : province.getCities();
        Wheels.fill(cityWheel, names(cities), find(cities, city));
        refreshCounties(county);
    }

    private void refreshCounties(String county) {
        Province province = at(provinces, provinceWheel.getValue());
        City city = province == null ? null : at(province.getCities(), cityWheel.getValue());
        List<County> counties = city == null ? new ArrayList<>() : city.getCounties();
        Wheels.fill(countyWheel, names(counties), find(counties, county));
    }

    private static <T> T at(List<T> list, int index) {
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    private static String name(Object area) {
        String n = area instanceof Province ? ((Province) area).getAreaName()
                : area instanceof City ? ((City) area).getAreaName() : ((County) area).getAreaName();
        return n == null ? "" : n;
    }

    private static String[] names(List<?> areas) {
        String[] names = new String[areas.size()];
        for (int i = 0; i < names.length; i++) names[i] = name(areas.get(i));
        return names;
    }

    private static int find(List<?> areas, String wanted) {
        if (wanted == null || wanted.isEmpty()) return 0;
        for (int i = 0; i < areas.size(); i++) {
            String n = name(areas.get(i));
            if (n.equals(wanted) || n.startsWith(wanted) || wanted.startsWith(n) && !n.isEmpty()) return i;
        }
        return 0;
    }
}
