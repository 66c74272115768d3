package com.rallenor.aoalibrary;

public final class R {
    private R() {
    }

    public static final class xml {
        public static final int accessory_filter_rallenor = 2131951617;
        public static final int device_filter = 2131951619;

        private xml() {
        }
    }
}
