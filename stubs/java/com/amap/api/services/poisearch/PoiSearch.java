// Stand-in for the AMap POI search: answers from amap-data.json (city, keyword in name or address).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.AMapStubData;
import com.amap.api.services.core.PoiItem;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PoiSearch {
    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) throws AMapException {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /**
     * The search runs on the calling thread over amap-data.json, and only the callback is posted
     * to the main thread, always with code 1000, unlike the AMap SDK, which queries its online
     * service.
     */
    public void searchPOIAsyn() {
        List<PoiItem> pois = new ArrayList<>();
        JsonObject city = TextUtils.isEmpty(query.getCity()) ? null : AMapStubData.city(query.getCity());
        String keyword = query.getQueryString().toLowerCase(Locale.ROOT);
        for (JsonElement e : AMapStubData.get().getAsJsonArray("pois")) {
            PoiItem poi = new Gson().fromJson(e, PoiItem.class);
            boolean inCity = TextUtils.isEmpty(query.getCity()) || city != null && city.get("name").getAsString().equals(poi.getCityName());
            boolean matches = poi.getTitle().toLowerCase(Locale.ROOT).contains(keyword) || poi.getSnippet().toLowerCase(Locale.ROOT).contains(keyword);
            if (inCity && matches && pois.size() < query.getPageSize()) {
                pois.add(poi);
            }
        }
        PoiResult result = new PoiResult(query, pois);
        new Handler(Looper.getMainLooper()).post(() -> listener.onPoiSearched(result, 1000));
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);
    }

    public static class Query {
        private final String queryString;
        private final String city;
        private int pageSize = 20;

        /**
         * The category is ignored here, while the AMap SDK filters results by it.
         */
        public Query(String query, String category, String city) {
            this.queryString = query;
            this.city = city;
        }

        public void setPageSize(int size) {
            pageSize = size;
        }

        public void setPageNum(int num) {
        }

        public void setExtensions(String extensions) {
        }

        public String getQueryString() {
            return queryString;
        }

        public String getCity() {
            return city;
        }

        public int getPageSize() {
            return pageSize;
        }
    }
}
