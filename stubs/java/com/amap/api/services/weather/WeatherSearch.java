// Stand-in for the AMap weather search: answers from amap-data.json; forecast days are today, tomorrow, ...
package com.amap.api.services.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.AMapStubData;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class WeatherSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnWeatherSearchListener listener;
    private WeatherSearchQuery query;

    public WeatherSearch(Context context) throws AMapException {
    }

    public void setOnWeatherSearchListener(OnWeatherSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(WeatherSearchQuery query) {
        this.query = query;
    }

    /**
     * The answer comes from amap-data.json and is posted to the main thread, rather than fetched
     * from the AMap weather service. The city is matched by name or alias, ignoring case.
     */
    public void searchWeatherAsyn() {
        JsonObject city = AMapStubData.city(query.getCity());
        // A city missing from the data answers with an error code and no result.
        int rCode = city == null ? 1901 : 1000;
        if (query.getType() == WeatherSearchQuery.WEATHER_TYPE_LIVE) {
            LocalWeatherLiveResult result = city == null ? null : new LocalWeatherLiveResult(
                    new LocalWeatherLive(city.get("weather").getAsString()));
            handler.post(() -> listener.onWeatherLiveSearched(result, rCode));
        } else {
            LocalWeatherForecastResult result = city == null ? null : new LocalWeatherForecastResult(
                    new LocalWeatherForecast(days(city)));
            handler.post(() -> listener.onWeatherForecastSearched(result, rCode));
        }
    }

    private static List<LocalDayWeatherForecast> days(JsonObject city) {
        List<LocalDayWeatherForecast> days = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        for (JsonElement e : city.getAsJsonArray("forecast")) {
            LocalDayWeatherForecast forecast = new Gson().fromJson(e, LocalDayWeatherForecast.class);
            // Dates come from the device clock, starting today and adding one day per forecast
            // entry, rather than coming from the service.
            forecast.setDate(new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(day.getTime()));
            days.add(forecast);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    public interface OnWeatherSearchListener {
        void onWeatherLiveSearched(LocalWeatherLiveResult result, int rCode);

        void onWeatherForecastSearched(LocalWeatherForecastResult result, int rCode);
    }
}
