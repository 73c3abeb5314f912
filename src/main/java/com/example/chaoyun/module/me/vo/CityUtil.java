/*
 * getCityList returns a fresh empty ArrayList on each call, so a caller may add to it without
 * touching any shared list.
 */
package com.example.chaoyun.module.me.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * Source of the grouped city rows. The app ships no city table (cities come from the server as
 * CityListVo / ProvinceCityVo), so the list is empty.
 */
public class CityUtil {

    public static List<City> getCityList() {
        return new ArrayList<>();
    }
}
