/*
 * Plain holder with public fields and no behavior; every field stays null until the code that
 * binds the tile assigns it.
 */
package com.bradanor.mobilemet.modules.home.views;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of a location's weather tile.
 */
public class TileViews {
    public TextView placeNickName;
    public ImageView currentConditionsIcon;
    public TextView currentTemp;
    public TextView currentConditions;
    public TextView dayOneLow;
    public TextView dayTwoLow;
    public TextView dayThreeLow;
    /**
     * Three daily slots follow, numbered 1 to 3, each with an icon, weekday, temperature and
     * precipitation view.
     */
    public ImageView dailyIcon1;
    public TextView dailyWeekday1;
    public TextView dailyTemp1;
    public TextView dailyPrecip1;
    public ImageView dailyIcon2;
    public TextView dailyWeekday2;
    public TextView dailyTemp2;
    public TextView dailyPrecip2;
    public ImageView dailyIcon3;
    public TextView dailyWeekday3;
    public TextView dailyTemp3;
    public TextView dailyPrecip3;
}
