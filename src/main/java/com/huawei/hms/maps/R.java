package com.huawei.hms.maps;

public final class R {
    private R() {}

    public static final class attr {
        public static final int ambientEnabled=0x7f030029;
        public static final int cameraBearing=0x7f030047;
        public static final int cameraMaxZoomPreference=0x7f030048;
        public static final int cameraMinZoomPreference=0x7f030049;
        public static final int cameraTargetLat=0x7f03004a;
        public static final int cameraTargetLng=0x7f03004b;
        public static final int cameraTilt=0x7f03004c;
        public static final int cameraZoom=0x7f03004d;
        public static final int latLngBoundsNorthEastLatitude=0x7f03009a;
        public static final int latLngBoundsNorthEastLongitude=0x7f03009b;
        public static final int latLngBoundsSouthWestLatitude=0x7f03009c;
        public static final int latLngBoundsSouthWestLongitude=0x7f03009d;
        public static final int liteMode=0x7f0300bb;
        public static final int mapType=0x7f0300c3;
        public static final int previewId=0x7f0300da;
        public static final int styleId=0x7f0300f8;
        public static final int uiCompass=0x7f030138;
        public static final int uiMapToolbar=0x7f030139;
        public static final int uiRotateGestures=0x7f03013a;
        public static final int uiScrollGestures=0x7f03013b;
        public static final int uiScrollGesturesDuringRotateOrZoom=0x7f03013c;
        public static final int uiTiltGestures=0x7f03013d;
        public static final int uiZoomControls=0x7f03013e;
        public static final int uiZoomGestures=0x7f03013f;
        public static final int useViewLifecycle=0x7f030140;
        public static final int zOrderOnTop=0x7f03014d;

        private attr() {}
    }
    public static final class color {
        public static final int emui_color_gray_1=0x7f050060;
        public static final int emui_color_gray_10=0x7f050061;
        public static final int emui_color_gray_7=0x7f050062;
        public static final int upsdk_blue_text_007dff=0x7f0500d2;
        public static final int upsdk_category_button_select_pressed=0x7f0500d3;
        public static final int upsdk_color_gray_1=0x7f0500d4;
        public static final int upsdk_color_gray_10=0x7f0500d5;
        public static final int upsdk_color_gray_7=0x7f0500d6;
        public static final int upsdk_white=0x7f0500d7;

        private color() {}
    }
    public static final class dimen {
        public static final int upsdk_margin_l=0x7f060093;
        public static final int upsdk_margin_m=0x7f060094;
        public static final int upsdk_margin_xs=0x7f060095;
        public static final int upsdk_master_body_2=0x7f060096;
        public static final int upsdk_master_subtitle=0x7f060097;

        private dimen() {}
    }
    public static final class drawable {
        public static final int upsdk_btn_emphasis_normal_layer=0x7f070248;
        public static final int upsdk_cancel_bg=0x7f070249;
        public static final int upsdk_cancel_normal=0x7f07024a;
        public static final int upsdk_cancel_pressed_bg=0x7f07024b;
        public static final int upsdk_third_download_bg=0x7f07024c;
        public static final int upsdk_update_all_button=0x7f07024d;

        private drawable() {}
    }
    public static final class id {
        public static final int action=0x7f080007;
        public static final int allsize_textview=0x7f080043;
        public static final int appsize_textview=0x7f080045;
        public static final int cancel_bg=0x7f080088;
        public static final int cancel_imageview=0x7f08008a;
        public static final int content_layout=0x7f0800a2;
        public static final int content_textview=0x7f0800a4;
        public static final int divider=0x7f0800d5;
        public static final int download_info_progress=0x7f0800d6;
        public static final int enable_service_text=0x7f0800e9;
        public static final int hms_message_text=0x7f080107;
        public static final int hms_progress_bar=0x7f080108;
        public static final int hms_progress_text=0x7f080109;
        public static final int hybrid=0x7f08010d;
        public static final int name_layout=0x7f0801f9;
        public static final int name_textview=0x7f0801fb;
        public static final int none=0x7f080203;
        public static final int normal=0x7f080204;
        public static final int satellite=0x7f08027d;
        public static final int scroll_layout=0x7f080284;
        public static final int size_layout=0x7f0802ba;
        public static final int terrain=0x7f0802e5;
        public static final int third_app_dl_progress_text=0x7f0802f1;
        public static final int third_app_dl_progressbar=0x7f0802f2;
        public static final int third_app_warn_text=0x7f0802f3;
        public static final int version_layout=0x7f08033b;
        public static final int version_textview=0x7f08033d;

        private id() {}
    }
    public static final class layout {
        public static final int activity_endisable_service=0x7f0a0023;
        public static final int empty_layout=0x7f0a006d;
        public static final int hms_download_progress=0x7f0a007f;
        public static final int upsdk_app_dl_progress_dialog=0x7f0a00c9;
        public static final int upsdk_ota_update_view=0x7f0a00ca;

        private layout() {}
    }
    public static final class string {
        public static final int app_name=0x7f0c0052;
        public static final int hms_abort=0x7f0c009b;
        public static final int hms_abort_message=0x7f0c009c;
        public static final int hms_bindfaildlg_message=0x7f0c009d;
        public static final int hms_bindfaildlg_title=0x7f0c009e;
        public static final int hms_cancel=0x7f0c009f;
        public static final int hms_check_failure=0x7f0c00a0;
        public static final int hms_checking=0x7f0c00a1;
        public static final int hms_confirm=0x7f0c00a2;
        public static final int hms_download_failure=0x7f0c00a3;
        public static final int hms_download_no_space=0x7f0c00a4;
        public static final int hms_download_retry=0x7f0c00a5;
        public static final int hms_downloading_loading=0x7f0c00a6;
        public static final int hms_install=0x7f0c00a7;
        public static final int hms_install_message=0x7f0c00a8;
        public static final int hms_retry=0x7f0c00a9;
        public static final int hms_update=0x7f0c00aa;
        public static final int hms_update_continue=0x7f0c00ab;
        public static final int hms_update_message=0x7f0c00ac;
        public static final int hms_update_message_new=0x7f0c00ad;
        public static final int hms_update_nettype=0x7f0c00ae;
        public static final int hms_update_title=0x7f0c00af;
        public static final int upsdk_app_dl_installing=0x7f0c0338;
        public static final int upsdk_app_download_info_new=0x7f0c0339;
        public static final int upsdk_app_download_installing=0x7f0c033a;
        public static final int upsdk_app_size=0x7f0c033b;
        public static final int upsdk_app_version=0x7f0c033c;
        public static final int upsdk_appstore_install=0x7f0c033d;
        public static final int upsdk_apptouch_store_url=0x7f0c033e;
        public static final int upsdk_cancel=0x7f0c033f;
        public static final int upsdk_checking_update_prompt=0x7f0c0340;
        public static final int upsdk_choice_update=0x7f0c0341;
        public static final int upsdk_connect_server_fail_prompt_toast=0x7f0c0342;
        public static final int upsdk_detail=0x7f0c0343;
        public static final int upsdk_getting_message_fail_prompt_toast=0x7f0c0344;
        public static final int upsdk_no_available_network_prompt_toast=0x7f0c0345;
        public static final int upsdk_ota_app_name=0x7f0c0346;
        public static final int upsdk_ota_cancel=0x7f0c0347;
        public static final int upsdk_ota_force_cancel_new=0x7f0c0348;
        public static final int upsdk_ota_notify_updatebtn=0x7f0c0349;
        public static final int upsdk_ota_title=0x7f0c034a;
        public static final int upsdk_storage_utils=0x7f0c034b;
        public static final int upsdk_store_url=0x7f0c034c;
        public static final int upsdk_third_app_dl_cancel_download_prompt_ex=0x7f0c034d;
        public static final int upsdk_third_app_dl_install_failed=0x7f0c034e;
        public static final int upsdk_third_app_dl_sure_cancel_download=0x7f0c034f;
        public static final int upsdk_update_check_no_new_version=0x7f0c0350;

        private string() {}
    }
    public static final class styleable {
        /** The attribute ids of a map view, in the order of the MapAttrs_ offsets below. */
        public static final int[] MapAttrs={
            0x7f030029, 0x7f030047, 0x7f030048, 0x7f030049,
            0x7f03004a, 0x7f03004b, 0x7f03004c, 0x7f03004d,
            0x7f03009a, 0x7f03009b, 0x7f03009c, 0x7f03009d,
            0x7f0300bb, 0x7f0300c3, 0x7f0300da, 0x7f0300f8,
            0x7f030138, 0x7f030139, 0x7f03013a, 0x7f03013b,
            0x7f03013c, 0x7f03013d, 0x7f03013e, 0x7f03013f,
            0x7f030140, 0x7f03014d
        };
        /**
         * <p>This symbol is the offset where the {@link com.huawei.hms.maps.R.attr#ambientEnabled}
         * attribute's value can be found in the {@link #MapAttrs} array.
         *
         * @attr name com.huawei.hms.maps:ambientEnabled
         */
        public static final int MapAttrs_ambientEnabled=0;
        /**
         * <p>This symbol is the offset where the {@link com.huawei.hms.maps.R.attr#cameraBearing}
         * attribute's value can be found in the {@link #MapAttrs} array.
         *
         * @attr name com.huawei.hms.maps:cameraBearing
         */
        public static final int MapAttrs_cameraBearing=1;
        /**
         * <p>This symbol is the offset where the {@link com.huawei.hms.maps.R.attr#cameraMaxZoomPreference}
         * attribute's value can be found in the {@link #MapAttrs} array.
         *
         * @attr name com.huawei.hms.maps:cameraMaxZoomPreference
         */
        public static final int MapAttrs_cameraMaxZoomPreference=2;
        /**
         * <p>This symbol is the offset where the {@link com.huawei.hms.maps.R.attr#cameraMinZoomPreference}
         * attribute's value can be found in the {@link #MapAttrs} array.
         *
         * @attr name com.huawei.hms.maps:cameraMinZoomPreference
         */
        public static final int MapAttrs_cameraMinZoomPreference=3;
        /**
         * <p>This symbol is the offset where the {@link com.huawei.hms.maps.R.attr#cameraTargetLat}
         * attribute's value can be found in the {@link #MapAttrs} array.
         *
         * @attr name com.huawei.hms.maps:cameraTargetLat
         */
        public static final int MapAttrs_cameraTargetLat=4;
        /**
         * <p>This symbol is the offset where the {@link com.huawei.hms.maps.R.attr#cameraTargetLng}
         * attribute's value can be found in the {@link #MapAttrs} array.
         *
         * @attr name com.huawei.hms.maps:cameraTargetLng
         */
        public static final int MapAttrs_cameraTargetLng=5;
        /**
         * <p>This symbol is the offset where the {@link com.huawei.hms.maps.R.attr#cameraTilt}
         * attribute's value can be found in the {@link #MapAttrs} array.
         *
         * @attr name com.huawei.hms.maps:cameraTilt
         */
        public static final int MapAttrs_cameraTilt=6;
        /**
         * <p>This symbol is the offset where the {@link com.huawei.hms.maps.R.attr#cameraZoom}
         * attribute's value can be found in the {@link #MapAttrs} array.
         *
         * @attr name com.huawei.hms.maps:cameraZoom
         */
        public static final int MapAttrs_cameraZoom=7;
        /**
         * <p>This symbol is the offset where the {@link com.huawei.hms.maps.R.attr#latLngBoundsNorthEastLatitude}
         * attribute's value can be found in the {@link #MapAttrs} array.
         *
         * @attr name com.huawei.hms.maps:latLngBoundsNorthEastLatitude
         */
        public static final int MapAttrs_latLngBoundsNorthEastLatitude=8;
        /**
         * <p>This symbol is the offset where the {@link com.huawei.hms.maps.R.attr#latLngBoundsNorthEastLongitude}
         * attribute's value can be found in the {@link #MapAttrs} array.
         *
         * @attr name com.huawei.hms.maps:latLngBoundsNorthEastLongitude
         */
        public static final int MapAttrs_latLngBoundsNorthEastLongitude=9;
        /**
         * <p>This symbol is the offset where the {@link com.huawei.hms.maps.R.attr#latLngBoundsSouthWestLatitude}
         * attribute's value can be found in the {@link #MapAttrs} array.
         *
         * @attr name com.huawei.hms.maps:latLngBoundsSouthWestLatitude
         */
        public static final int MapAttrs_latLngBoundsSouthWestLatitude=10;
        /**
         * <p>This symbol is the offset where the {@link com.huawei.hms.maps.R.attr#latLngBoundsSouthWestLongitude}
         * attribute's value can be found in the {@link #MapAttrs} array.
         *
         * @attr name com.huawei.hms.maps:latLngBoundsSouthWestLongitude
         */
        public static final int MapAttrs_latLngBoundsSouthWestLongitude=11;
        /**
         * <p>This symbol is the offset where the {@link com.huawei.hms.maps.R.attr#liteMode}
         * attribute's value can be found in the {@link #MapAttrs} array.
         *
         * @attr name com.huawei.hms.maps:liteMode
         */
        public static final int MapAttrs_liteMode=12;
        /**
         * <p>This symbol is the offset where the {@link com.huawei.hms.maps.R.attr#mapType}
         * attribute's value can be found in the {@link #MapAttrs} array.
         *
         * @attr name com.huawei.hms.maps:mapType
         */
        public static final int MapAttrs_mapType=13;
        /**
         * <p>This symbol is the offset where the {@link com.huawei.hms.maps.R.attr#previewId}
         * attribute's value can be found in the {@link #MapAttrs} array.
         *
         * @attr name com.huawei.hms.maps:previewId
         */
        public static final int MapAttrs_previewId=14;
        /**
         * <p>This symbol is the offset where the {@link com.huawei.hms.maps.R.attr#styleId}
         * attribute's value can be found in the {@link #MapAttrs} array.
         *
         * @attr name com.huawei.hms.maps:styleId
         */
        public static final int MapAttrs_styleId=15;
        /**
         * <p>This symbol is the offset where the {@link com.huawei.hms.maps.R.attr#uiCompass}
         * attribute's value can be found in the {@link #MapAttrs} array.
         *
         * @attr name com.huawei.hms.maps:uiCompass
         */
        public static final int MapAttrs_uiCompass=16;
        /**
         * <p>This symbol is the offset where the {@link com.huawei.hms.maps.R.attr#uiMapToolbar}
         * attribute's value can be found in the {@link #MapAttrs} array.
         *
         * @attr name com.huawei.hms.maps:uiMapToolbar
         */
        public static final int MapAttrs_uiMapToolbar=17;
        /**
         * <p>This symbol is the offset where the {@link com.huawei.hms.maps.R.attr#uiRotateGestures}
         * attribute's value can be found in the {@link #MapAttrs} array.
         *
         * @attr name com.huawei.hms.maps:uiRotateGestures
         */
        public static final int MapAttrs_uiRotateGestures=18;
        /**
         * <p>This symbol is the offset where the {@link com.huawei.hms.maps.R.attr#uiScrollGestures}
         * attribute's value can be found in the {@link #MapAttrs} array.
         *
         * @attr name com.huawei.hms.maps:uiScrollGestures
         */
        public static final int MapAttrs_uiScrollGestures=19;
        /**
         * <p>This symbol is the offset where the {@link com.huawei.hms.maps.R.attr#uiScrollGesturesDuringRotateOrZoom}
         * attribute's value can be found in the {@link #MapAttrs} array.
         *
         * @attr name com.huawei.hms.maps:uiScrollGesturesDuringRotateOrZoom
         */
        public static final int MapAttrs_uiScrollGesturesDuringRotateOrZoom=20;
        /**
         * <p>This symbol is the offset where the {@link com.huawei.hms.maps.R.attr#uiTiltGestures}
         * attribute's value can be found in the {@link #MapAttrs} array.
         *
         * @attr name com.huawei.hms.maps:uiTiltGestures
         */
        public static final int MapAttrs_uiTiltGestures=21;
        /**
         * <p>This symbol is the offset where the {@link com.huawei.hms.maps.R.attr#uiZoomControls}
         * attribute's value can be found in the {@link #MapAttrs} array.
         *
         * @attr name com.huawei.hms.maps:uiZoomControls
         */
        public static final int MapAttrs_uiZoomControls=22;
        /**
         * <p>This symbol is the offset where the {@link com.huawei.hms.maps.R.attr#uiZoomGestures}
         * attribute's value can be found in the {@link #MapAttrs} array.
         *
         * @attr name com.huawei.hms.maps:uiZoomGestures
         */
        public static final int MapAttrs_uiZoomGestures=23;
        /**
         * <p>This symbol is the offset where the {@link com.huawei.hms.maps.R.attr#useViewLifecycle}
         * attribute's value can be found in the {@link #MapAttrs} array.
         *
         * @attr name com.huawei.hms.maps:useViewLifecycle
         */
        public static final int MapAttrs_useViewLifecycle=24;
        /**
         * <p>This symbol is the offset where the {@link com.huawei.hms.maps.R.attr#zOrderOnTop}
         * attribute's value can be found in the {@link #MapAttrs} array.
         *
         * @attr name com.huawei.hms.maps:zOrderOnTop
         */
        public static final int MapAttrs_zOrderOnTop=25;

        private styleable() {}
    }
}
