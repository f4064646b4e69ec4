package com.telveto.android.slideout;

public final class R {
    public static final class drawable {
        public static final int ic_launcher = 2130837504;
    }

    public static final class id {
        public static final int slideout_placeholder = 2131296283;
        public static final int slidedout_cover = 2131296284;
    }

    public static final class layout {
        public static final int slideout = 2130903051;
    }

    public static final class string {
        public static final int hello = 2130968576;
        public static final int app_name = 2130968577;
    }
}
