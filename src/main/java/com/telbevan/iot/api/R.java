package com.telbevan.iot.api;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name=2131623976;
        private string() {
        }
    }
}
