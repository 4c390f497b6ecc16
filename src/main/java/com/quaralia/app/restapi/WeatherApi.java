package com.quaralia.app.restapi;

import f.d0;

import i.b_2;
import i.v.d_2;
import i.v.e_2;
import i.v.m;
import i.v.v;

public interface WeatherApi {
    @e_2
    b_2<d0> getTips(@v String url);

    @m("weather")
    @d_2
    b_2<d0> getWeather(@i.v.b_2("params") String params);
}
