package com.garvevel.yomolight.bean;

/**
 * One day of the week grid, by name ("周一" ... "周日").
 */
public class WeekInfo {

    private String weekName;

    public WeekInfo(String weekName) {
        this.weekName = weekName;
    }

    public String getWeekName() {
        return weekName;
    }
}
