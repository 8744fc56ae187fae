/*
 * Response body for the advertisement call. Boxed fields stay null when the response leaves them
 * out.
 */
package com.zenraria.merchantmate2.api.models;

import java.util.List;

public class GetCompanyAdvertisementResult {

    public Integer status;
    public String msg;
    public Boolean isSuccess;
    public String value;
    public List<CompanyAdvertisements> listValues;
}
