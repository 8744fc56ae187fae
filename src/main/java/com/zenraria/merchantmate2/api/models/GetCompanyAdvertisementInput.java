/*
 * Request body for the advertisement call. Its five private fields are set only by the constructor
 * and have no getters or setters, so the values cannot change after construction.
 */
package com.zenraria.merchantmate2.api.models;

public class GetCompanyAdvertisementInput {

    private String search_str;
    private String company_id;
    private String device_id;
    private String lat_lng;
    private String key;

    public GetCompanyAdvertisementInput(String search_str, String company_id, String device_id, String lat_lng, String key) {
        this.search_str = search_str;
        this.company_id = company_id;
        this.device_id = device_id;
        this.lat_lng = lat_lng;
        this.key = key;
    }
}
