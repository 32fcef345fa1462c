// Stand-in for the AMap weather forecast search result.
package com.amap.api.services.weather;

public class LocalWeatherForecastResult {
    private final WeatherSearchQuery query;
    private final LocalWeatherForecast forecast;

    LocalWeatherForecastResult(WeatherSearchQuery query, LocalWeatherForecast forecast) {
        this.query = query;
        this.forecast = forecast;
    }

    public WeatherSearchQuery getWeatherForecastQuery() {
        return query;
    }

    public LocalWeatherForecast getForecastResult() {
        return forecast;
    }
}
