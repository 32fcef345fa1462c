// Stand-in for the AMap live weather of a city.
package com.amap.api.services.weather;

public class LocalWeatherLive {
    private final String city;
    private final String weather;

    LocalWeatherLive(String city, String weather) {
        this.city = city;
        this.weather = weather;
    }

    public String getCity() {
        return city;
    }

    public String getWeather() {
        return weather;
    }
}
