/*
 * Wraps common app plumbing: applySchedulers runs each emitted response through
 * ResponseErrorFunction and then delivers it on the Android main thread. The other helpers
 * subscribe an observer, build a two-entry map and set concatenated text.
 */
package com.tallanex.school.utils;

import android.widget.TextView;

import com.tallanex.school.network.ResponseErrorFunction;

import java.util.HashMap;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class StringUtils {

    public static <T> Observable<T> applySchedulers(Observable<T> observable) {
        return observable.map(new ResponseErrorFunction<T>()).observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> void subscribeWith(Observable<T> observable, Observer<? super T> observer) {
        observable.subscribe(observer);
    }

    /**
     * If key1 equals key2, the second put overwrites the first, so the map holds one entry with
     * value2.
     */
    public static HashMap<String, Object> buildMap(String key1, Object value1, String key2, Object value2) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(key1, value1);
        map.put(key2, value2);
        return map;
    }

    /**
     * The text is appended into the caller's builder itself, so a builder reused across calls
     * keeps every earlier value in front.
     */
    public static void setTextConcat(StringBuilder prefix, String value, TextView textView) {
        textView.setText(prefix.append(value).toString());
    }
}
