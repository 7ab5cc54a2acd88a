package com.calmetra.book.util;

import android.app.Activity;
import android.os.AsyncTask;

import com.calmetra.book.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.util.ArrayList;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;

/**
 * 省市选择：后台读入省市列表（res/raw/province_city.json），再弹出 AddressPicker。
 * execute(省, 市, 区) 的参数可预选；withAll 为 true 时最前加上"全国"，每省的市最前加上"全部"。
 */
public class AddressPickTask extends AsyncTask<String, Void, ArrayList<Province>> {

    private final Activity activity;
    private final boolean withAll;
    private boolean hideProvince = false;
    private boolean hideCounty = false;
    private Callback callback;
    private String selectedProvince = "", selectedCity = "", selectedCounty = "";

    public AddressPickTask(Activity activity) {
        this(activity, false);
    }

    public AddressPickTask(Activity activity, boolean withAll) {
        this.activity = activity;
        this.withAll = withAll;
    }

    public boolean getHideProvince() {
        return hideProvince;
    }

    public void setHideProvince(boolean hideProvince) {
        this.hideProvince = hideProvince;
    }

    public boolean getHideCounty() {
        return hideCounty;
    }

    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected ArrayList<Province> doInBackground(String... params) {
        if (params != null) {
            if (params.length > 0) selectedProvince = params[0];
            if (params.length > 1) selectedCity = params[1];
            if (params.length > 2) selectedCounty = params[2];
        }
        ArrayList<Province> data = new ArrayList<>();
        try {
            InputStreamReader reader = new InputStreamReader(activity.getResources().openRawResource(R.raw.province_city), "UTF-8");
            JsonArray provinces = JsonParser.parseReader(reader).getAsJsonArray();
            reader.close();
            if (withAll) {
                Province all = new Province("", "全国");
                all.getCities().add(new City("", "全部"));
                data.add(all);
            }
            for (JsonElement element : provinces) {
                JsonObject object = element.getAsJsonObject();
                Province province = new Province("", object.get("name").getAsString());
                if (withAll) {
                    province.getCities().add(new City("", "全部"));
                }
                for (JsonElement cityName : object.getAsJsonArray("cities")) {
                    City city = new City("", cityName.getAsString());
                    city.setProvinceId(province.getAreaId());
                    province.getCities().add(city);
                }
                data.add(province);
            }
        } catch (Exception e) {
            data.clear();
        }
        return data;
    }

    @Override
    protected void onPostExecute(ArrayList<Province> result) {
        if (callback == null) {
            return;
        }
        if (result.isEmpty() || activity.isFinishing()) {
            callback.onAddressInitFailed();
            return;
        }
        AddressPicker picker = new AddressPicker(activity, result);
        picker.setHideProvince(hideProvince);
        picker.setHideCounty(hideCounty);
        picker.setSelectedItem(selectedProvince, selectedCity, selectedCounty);
        picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(Province province, City city, County county) {
                callback.onAddressPicked(province, city, county);
            }
        });
        picker.show();
    }

    public interface Callback extends AddressPicker.OnAddressPickListener {
        void onAddressInitFailed();
    }
}
