/*
 * Loads province, city and district lists from a JSON asset once and shows an AddressPicker over
 * them. showAddressPicker asks loadProvinces for the list. The first call reads and parses the
 * asset through an Observable chain and stores the result in the singleton's provinces field;
 * later calls get that cached list back at once. The linkage and twoLevel flags live on the shared
 * instance, so values set before one picker carry over to every later picker until they are
 * changed. A null or empty list is reported through PickCallback.onLoadFailed, and no picker is
 * shown.
 */
package com.dramevik.chat.manager;

import android.annotation.SuppressLint;
import android.app.Activity;

import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.google.gson.reflect.TypeToken;
import com.quararen.ut.AppCache;
import com.quararen.ut.callback.Callback;
import com.dramevik.chat.application.App;
import com.quararen.json.JsonUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 地址选择器帮助类，省市区数据从 assets 中的 json 读取并缓存
 */
public class AddressPickHelper {

    /**
     * Lazily created single instance, guarded by the class lock in getInstance.
     */
    private static AddressPickHelper instance;
    private boolean linkage = false;
    private boolean twoLevel = false;
    /**
     * Parsed list cached after the first read; it stays null until then. A null parse result
     * leaves it null, so the next call reads the asset again.
     */
    private ArrayList<Province> provinces = null;

    private AddressPickHelper() {

    }

    public void setLinkage(boolean linkage) {
        this.linkage = linkage;
    }

    public static AddressPickHelper getInstance() {
        // Every call takes the class lock, so two threads can never create separate instances.
        synchronized (AddressPickHelper.class) {
            if (instance == null) {
                instance = new AddressPickHelper();
            }
            return instance;
        }
    }

    public void setTwoLevel(boolean twoLevel) {
        this.twoLevel = twoLevel;
    }

    /**
     * 显示地址选择器
     *
     * @param activity        Activity
     * @param defaultProvince 默认选中的省
     * @param defaultCity     默认选中的省市
     * @param defaultDistrict 默认选中的省市区
     * @param call            选择回调
     */
    public void showAddressPicker(final Activity activity, String defaultProvince,
                                  String defaultCity, String defaultDistrict, PickCallback call) {
        loadProvinces(new Callback<ArrayList<Province>>() {
            @Override
            public void onResult(ArrayList<Province> provinces) {
                // A null list and an empty list both count as a failed load.
                if (provinces != null && provinces.size() > 0) {
                    AddressPicker picker = new AddressPicker(activity, provinces);
                    picker.d(linkage);
                    picker.c(twoLevel);
                    // Passes two fractions in two-level mode and three otherwise. Each set sums to
                    // 1: 1/3 + 2/3, or 1/4 + 3/8 + 3/8.
                    if (twoLevel) {
                        picker.a(1.0f / 3.0f, 2.0f / 3.0f);
                    } else {
                        picker.a(1.0f / 4.0f, 3.0f / 8.0f, 3.0f / 8.0f);
                    }
                    picker.a(defaultProvince, defaultCity, defaultDistrict);
                    picker.a(call);
                    picker.f();
                } else {
                    call.onLoadFailed();
                }
            }
        });
    }

    @SuppressLint("CheckResult")
    private void loadProvinces(final Callback<ArrayList<Province>> callback) {
        // Cached path: the callback runs synchronously on the caller's thread, before this method
        // returns.
        if (provinces != null) {
            if (callback != null) {
                callback.onResult(provinces);
            }
            return;
        }
        // The country code picks the asset. A code ending in TW selects city_rtw.json; every other
        // code selects city.json.
        final String locale = App.getContext().getResources().getConfiguration().locale.getCountry();
        Observable.b(locale.endsWith("TW") ? "city_rtw.json" : "city.json")
                .b(new Function<String, ArrayList<Province>>() {
                    @Override
                    public ArrayList<Province> apply(String filename) throws Exception {
                        ArrayList<Province> provinces = null;
                        // Any read or parse exception is printed and swallowed, so the function
                        // returns a null list.
                        try {
                            String json = ConvertUtils.a(AppCache.getContext()
                                    .getAssets().open(filename));
                            Type type = new TypeToken<ArrayList<Province>>() {
                            }.getType();
                            provinces = (ArrayList<Province>) JsonUtil.getInstance().fromJson(json, type);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return provinces;
                    }
                })
                .b(Schedulers.a())
                .a(AndroidSchedulers.mainThread())
                .a(new Consumer<ArrayList<Province>>() {
                    @Override
                    public void accept(ArrayList<Province> provinces) throws Exception {
                        // Stores the result on the singleton before notifying, so later calls
                        // reuse it without reading the asset again.
                        AddressPickHelper.this.provinces = provinces;
                        if (callback != null) {
                            callback.onResult(provinces);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });


    }


    /**
     * Adds a load-failure hook to the picker's own listener, so one object receives both the pick
     * and the failure.
     */
    public interface PickCallback extends AddressPicker.OnAddressPickListener {

        void onLoadFailed();
    }
}
