package com.huawei.ads;

public final class R {
    private R() {}

    public static final class string {
        private string() {}


        public static final int identifier_hiad_str_2 = 2131230723;
        public static final int identifier_hiad_str_3 = 2131230724;
    }

    public static final class id {
        private id() {}


        public static final int icon = 2131034224;
        public static final int title = 2131034273;
    }
}
