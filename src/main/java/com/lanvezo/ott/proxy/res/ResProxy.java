/*
 * Reads and writes weather data held by a weather content provider, which it reaches through the
 * global context on each call. getDefaultCity and setDefaultCity share the city URI. getWeather
 * parses the first cell of the weather URI's cursor as JSON into Weather objects. Every method
 * swallows failures, so callers see null, an empty list or no effect instead of an exception.
 */
package com.lanvezo.ott.proxy.res;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import app.provider.Initializable;

public class ResProxy implements Initializable {
    private static ResProxy mInstance;

    private final Uri CITY_URI = Uri.parse("content://com.lanvezo.ott.qcxj.provider.weather/defaultCity");

    private final Uri WEATHER_URI = Uri.parse("content://com.lanvezo.ott.qcxj.provider.weather/weatherInfo");

    /**
     * Creates the instance on the first call; it holds no mutable state, and init does nothing.
     */
    public static ResProxy getInstance() {

        if (mInstance == null) {
            mInstance = new ResProxy();
        }

        return mInstance;
    }

    private ResProxy() {
    }

    @Override
    public void init(Context context) {
    }

    public String getDefaultCity() {
        String result = null;
        try {
            Context context = GlobalContext.getInstance().getContext();
            ContentResolver resolver = context.getContentResolver();
            // Only the first column of the first row is read. An empty cursor makes getString
            // throw, and the outer catch turns that into a null result.
            try (Cursor cursor = resolver.query(CITY_URI, null, null, null,
                    null);) {
                if (cursor != null) {
                    cursor.moveToFirst();
                    result = cursor.getString(0);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }

    public List<Weather> getWeather(String city) {
        List<Weather> weathers = new ArrayList<Weather>();
        try {
            Context context = GlobalContext.getInstance().getContext();
            ContentResolver resolver = context.getContentResolver();
            String[] selectionArgs = new String[1];
            selectionArgs[0] = city;
            // The city is passed in the projection argument of query, while the selection and its
            // arguments stay null.
            try (Cursor cursor = resolver.query(WEATHER_URI, selectionArgs,
                    null, null, null);) {
                if (cursor != null) {
                    cursor.moveToFirst();
                    String json = cursor.getString(0);
                    WeatherWrap wrap = JsonUtils.ObjFromJson(json,
                            WeatherWrap.class);
                    if (wrap != null) {
                        // The list is taken from the wrapper as it is. When the cursor is null or
                        // parsing throws, the empty list created above is returned.
                        weathers = wrap.weathers;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return weathers;
    }

    public void setDefaultCity(String city) {
        try {
            ContentValues values = new ContentValues();
            // The provider receives the city under the key "City", and the update count is
            // ignored.
            values.put("City", city);
            Context context = GlobalContext.getInstance().getContext();
            ContentResolver resolver = context.getContentResolver();
            resolver.update(CITY_URI, values, null, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
