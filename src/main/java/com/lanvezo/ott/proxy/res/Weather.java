/*
 * Holds one weather record as string fields with plain getters and setters.
 */
package com.lanvezo.ott.proxy.res;

public class Weather {

    private String Id;
    private String City;
    private String Date;
    private String Weeks;
    private String Weather;
    private String Temperature;
    private String Imager;

    /**
     * Only the id and city are set here; the other fields stay null until their setters run.
     */
    public Weather(String id, String city) {
        super();
        Id = id;
        City = city;
    }

    public String getCity() {
        return City;
    }

    public String getDate() {
        return Date;
    }

    public String getId() {
        return Id;
    }

    public String getImager() {
        return Imager;
    }

    /**
     * Returns the same Imager field as getImager; no separate older value is kept.
     */
    public String getOldImager() {
        return Imager;
    }

    public String getTemperature() {
        return Temperature;
    }

    public String getWeather() {
        return Weather;
    }

    public String getWeeks() {
        return Weeks;
    }

    public void setCity(String city) {
        City = city;
    }

    public void setDate(String date) {
        Date = date;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setImager(String imager) {
        Imager = imager;
    }

    public void setTemperature(String temperature) {
        Temperature = temperature;
    }

    public void setWeather(String weather) {
        Weather = weather;
    }

    public void setWeeks(String weeks) {
        Weeks = weeks;
    }

}
