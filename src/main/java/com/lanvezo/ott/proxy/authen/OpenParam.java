package com.lanvezo.ott.proxy.authen;

import androidx.annotation.Keep;

/**
 * Optional user data for the OSS open (activation) call; every field may stay null, and
 * AuthenServiceImpl.buildOpenParam then uses its defaults. Parsed from the JSON of the authen
 * provider's ossOpen/operOpen calls.
 */
@Keep
public class OpenParam {
    private String Name;
    private String MobileNumber;
    private String Country;
    private String Province;
    private String City;
    private String Address;
    private String UserAccount;
    private String UserPassword;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getMobileNumber() {
        return MobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        MobileNumber = mobileNumber;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String province) {
        Province = province;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getUserAccount() {
        return UserAccount;
    }

    public void setUserAccount(String userAccount) {
        UserAccount = userAccount;
    }

    public String getUserPassword() {
        return UserPassword;
    }

    public void setUserPassword(String userPassword) {
        UserPassword = userPassword;
    }
}
