// Stand-in for the AMap weather forecast of a city.
package com.amap.api.services.weather;

import java.util.List;

public class LocalWeatherForecast {
    private final List<LocalDayWeatherForecast> forecasts;

    LocalWeatherForecast(List<LocalDayWeatherForecast> forecasts) {
        this.forecasts = forecasts;
    }

    public List<LocalDayWeatherForecast> getWeatherForecast() {
        return forecasts;
    }
}
