package com.lanvezo.ott.proxy.res;

import java.util.List;

/**
 * The JSON the weather provider returns for a city: {"weathers":[...]}.
 */
public class WeatherWrap {
    public List<Weather> weathers;
}
