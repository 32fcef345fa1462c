// Stand-in for the AMap weather forecast of a city.
package com.amap.api.services.weather;

import java.util.List;

public class LocalWeatherForecast {
    private final String city;
    private final List<LocalDayWeatherForecast> forecasts;

    LocalWeatherForecast(String city, List<LocalDayWeatherForecast> forecasts) {
        this.city = city;
        this.forecasts = forecasts;
    }

    public String getCity() {
        return city;
    }

    public List<LocalDayWeatherForecast> getWeatherForecast() {
        return forecasts;
    }
}
