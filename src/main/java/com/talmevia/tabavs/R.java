package com.talmevia.tabavs;

public final class R {

    private R() {}

    public static final class layout {
        private layout() {}

        public static int activity_main = 0x7f0b001c;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f0d0000;
        public static int ic_launcher_round = 0x7f0d0001;
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_launcher_foreground = 0x7f070090;
    }

    public static final class color {
        private color() {}

        public static int ic_launcher_background = 0x7f05005f;
    }

    public static final class string {
        private string() {}

        public static int app_name = 0x7f10001c;
    }

    public static final class xml {
        private xml() {}

        public static int file_paths = 0x7f130000;
        public static int network_security_config = 0x7f130001;
    }

    public static final class style {
        private style() {}

        public static int Theme_TalmeviaApp = 0x7f110221;
    }

    public static final class id {
        private id() {}

        public static int progress = 0x7f08013f;

        public static int root = 0x7f08014b;
        public static int webView = 0x7f0801c2;
    }

    public static final class raw {
        private raw() {}

        public static int kasa_sesi = 0x7f0f0000;
    }
}
