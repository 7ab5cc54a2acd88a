/*
 * Stand-in for AddressPicker of AndroidPicker (no registry serves it), for the app's own
 * util.AddressPickTask (missing from the first commit, which builds it from its area data):
 * province, city and county wheels, each following the one before it; the province or the county
 * wheel can be hidden. Submit calls the OnAddressPickListener with the areas picked (county null
 * while hidden or where the city has none).
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import cn.qqtheme.framework.entity.Area;
import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

import java.util.ArrayList;
import java.util.List;

public class AddressPicker extends WheelPicker {

    public interface OnAddressPickListener {
        void onAddressPicked(Province province, City city, County county);
    }

    private final List<Province> provinces;
    private boolean hideProvince;
    private boolean hideCounty;
    private OnAddressPickListener onAddressPickListener;
    private NumberPicker provinceWheel, cityWheel, countyWheel;

    public AddressPicker(Activity activity, List<Province> provinces) {
        super(activity);
        this.provinces = provinces == null ? new ArrayList<Province>() : provinces;
    }

    public void setHideProvince(boolean hideProvince) {
        this.hideProvince = hideProvince;
    }

    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        onAddressPickListener = listener;
    }

    @Override
    protected void makeWheels(LinearLayout row) {
        provinceWheel = addWheel(row);
        cityWheel = addWheel(row);
        countyWheel = addWheel(row);
        provinceWheel.setVisibility(hideProvince ? View.GONE : View.VISIBLE);
        countyWheel.setVisibility(hideCounty ? View.GONE : View.VISIBLE);
        setItems(provinceWheel, names(provinces), 0);
        fillCities();
        provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillCities();
            }
        });
        cityWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillCounties();
            }
        });
    }

    private static List<String> names(List<? extends Area> areas) {
        List<String> names = new ArrayList<>();
        for (Area area : areas) {
            names.add(area.getAreaName());
        }
        return names;
    }

    private Province province() {
        return provinces.isEmpty() ? null : provinces.get(provinceWheel.getValue());
    }

    private City city() {
        Province province = province();
        if (province == null || province.getCities() == null || province.getCities().isEmpty()) {
            return null;
        }
        return province.getCities().get(Math.min(cityWheel.getValue(), province.getCities().size() - 1));
    }

    private void fillCities() {
        Province province = province();
        List<City> cities = province == null || province.getCities() == null ? new ArrayList<City>() : province.getCities();
        setItems(cityWheel, names(cities), 0);
        fillCounties();
    }

    private void fillCounties() {
        City city = city();
        List<County> counties = city == null || city.getCounties() == null ? new ArrayList<County>() : city.getCounties();
        setItems(countyWheel, names(counties), 0);
    }

    @Override
    protected void onSubmit() {
        Province province = province();
        City city = city();
        County county = null;
        if (!hideCounty && city != null && city.getCounties() != null && !city.getCounties().isEmpty()) {
            county = city.getCounties().get(Math.min(countyWheel.getValue(), city.getCounties().size() - 1));
        }
        if (onAddressPickListener != null && province != null) {
            onAddressPickListener.onAddressPicked(province, city, county);
        }
    }
}
