/*
 * Response model of the weather card; the temperature and the day's range are kept as delivered
 * text.
 */
package com.example.chaoyun.module.home.vo;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The data of api/common/get_weather_info.html.
 */
public class WeatherVo extends BaseVo {

    public String city_name;
    public String temperature;
    public String weather;
    public String today_temperature_area;
}
