package com.evronia.time.model;

import com.evronia.common.model.CountryModel;

/**
 * A time zone offered at sign-up, with a country's members: countryID and countryName hold the
 * time zone's id and name; countryCode is the country it belongs to.
 */
public class TimeZoneModel extends CountryModel {
}
