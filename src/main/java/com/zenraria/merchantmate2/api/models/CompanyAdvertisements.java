/*
 * Holds one advertisement entry from the result list; every field, including the dates and the
 * active flag, is a string.
 */
package com.zenraria.merchantmate2.api.models;

public class CompanyAdvertisements {

    public String cad_guid;
    public String cad_company_guid;
    public String cad_name;
    public String cad_file_name;
    public String cad_file_type;
    public String cad_start_date;
    public String cad_end_date;
    public String cad_is_active;
}
