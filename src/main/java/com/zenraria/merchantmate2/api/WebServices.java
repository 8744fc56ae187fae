/*
 * Retrofit endpoint declaration: posts a GetCompanyAdvertisementInput as the JSON body and returns
 * a Call that yields the parsed advertisement result.
 */
package com.zenraria.merchantmate2.api;

import com.zenraria.merchantmate2.api.models.GetCompanyAdvertisementInput;
import com.zenraria.merchantmate2.api.models.GetCompanyAdvertisementResult;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface WebServices {

    /**
     * The path is relative to the base URL of whichever Retrofit instance creates this interface.
     */
    @POST("api/advertisement/GetCompanyAdvertisement")
    Call<GetCompanyAdvertisementResult> getCompanyAdvertisement(@Body GetCompanyAdvertisementInput body);
}
