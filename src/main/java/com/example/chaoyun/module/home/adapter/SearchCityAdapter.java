package com.example.chaoyun.module.home.adapter;

/**
 * The city search results of SelectedCityActivity: the same rows as the city list.
 */
public class SearchCityAdapter extends CityListAdapter {
}
