package com.huawei.s00308600.asfactory;

public final class R {
    private R() {
    }
    public static final class layout {
        public static final int activity_diagnosis_model = 0x7f0a0020;
        public static final int view_null = 0x7f0a00cb;

        private layout() {

        }
        public static final int activity_main = 0x7f0a0026;
    }
    public static final class string {
        public static final int asf_reinstall_app = 0x7f0c0058;
        public static final int asf_app_crash = 0x7f0c0056;

        public static final int asf_secrity_model = 0x7f0c0059;
        public static final int asf_diagnosis_tip = 0x7f0c0057;

        public static final int aar_gps_disable = 0x7f0c0002;
        public static final int aar_gps_out_service = 0x7f0c0003;
        public static final int aar_gps_temp_unavailable = 0x7f0c0004;
        public static final int aar_mrcar_is_running = 0x7f0c0005;
        /**
         * 当前速度
         */
        public static final int aar_speed = 0x7f0c0006;
        private string() {

        }
    }
    public static final class dimen{
        public static final int activity_horizontal_margin = 0x7f06004b;
        public static final int activity_vertical_margin = 0x7f06004c;
        private dimen() {

        }
    }
    public static final class drawable{
        public static final int icon = 0x7f0700ca;
        private drawable() {

        }
    }
    public static final class id{
        public static final int start = 0x7f0802c2;
        public static final int start_trace_service = 0x7f0802c7;
        public static final int stop = 0x7f0802c8;
        public static final int testeasy =  0x7f0802e6;
        public static final int testeasy2 = 0x7f0802e7;
        public static final int reinstall_app =  0x7f08026a;
        public static final int uploadfile = 0x7f080335;
        private id() {

        }
    }
    public static final class color{
        public static final int colorAccent = 0x7f05003a;
        public static final int colorPrimary = 0x7f05003b;
        public static final int colorPrimaryDark = 0x7f05003c;
        private color() {

        }

    }
}
