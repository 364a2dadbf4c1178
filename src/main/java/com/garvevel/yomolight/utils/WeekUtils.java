package com.garvevel.yomolight.utils;

import com.garvevel.yomolight.bean.WeekInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The days of an alarm. A day set is a mask with one bit a day, Monday lowest (MON=1, TUE=2 ...
 * SUN=64, as com.telbevan.iot.api.WeekDays). The instance also keeps the days picked on the
 * timing screen, which clears them with release().
 */
public class WeekUtils {

    private static final String[] WEEK_NAMES = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    private static WeekUtils instance;
    private final boolean[] selected = new boolean[WEEK_NAMES.length];

    private WeekUtils() {
    }

    public static synchronized WeekUtils getInstance() {
        if (instance == null) {
            instance = new WeekUtils();
        }
        return instance;
    }

    /**
     * The seven days, Monday first.
     */
    public List<WeekInfo> getWeek() {
        List<WeekInfo> list = new ArrayList<>();
        for (String name : WEEK_NAMES) {
            list.add(new WeekInfo(name));
        }
        return list;
    }

    /**
     * Marks the day at pos (0 = Monday) picked or not.
     */
    public synchronized void changeWeek(int pos, boolean isSelected) {
        if (pos >= 0 && pos < selected.length) {
            selected[pos] = isSelected;
        }
    }

    /**
     * The mask of the picked days; 0 when none is picked.
     */
    public synchronized int getWeekData() {
        int mask = 0;
        for (int i = 0; i < selected.length; i++) {
            if (selected[i]) {
                mask |= 1 << i;
            }
        }
        return mask;
    }

    /**
     * The names of the days in the mask, Monday first, separated by spaces, e.g. "周一 周三".
     */
    public String getSelectWeek(int mask) {
        StringBuilder sb = new StringBuilder();
        for (String name : getWeekStatus(mask)) {
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(name);
        }
        return sb.toString();
    }

    /**
     * The names of the days in the mask, Monday first.
     */
    public List<String> getWeekStatus(int mask) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < WEEK_NAMES.length; i++) {
            if ((mask & (1 << i)) != 0) {
                list.add(WEEK_NAMES[i]);
            }
        }
        return list;
    }

    /**
     * Clears the picked days.
     */
    public synchronized void release() {
        for (int i = 0; i < selected.length; i++) {
            selected[i] = false;
        }
    }
}
