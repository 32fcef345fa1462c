// Stand-in for one day of the AMap weather forecast (filled by Gson from amap-data.json, date set by the search).
package com.amap.api.services.weather;

public class LocalDayWeatherForecast {
    private String date;
    private String dayTemp;
    private String nightTemp;

    public String getDate() {
        return date;
    }

    void setDate(String date) {
        this.date = date;
    }

    public String getDayTemp() {
        return dayTemp;
    }

    public String getNightTemp() {
        return nightTemp;
    }
}
