package com.example.utilslibrary;

public final class R {
    private R() {
    }

    public static final class anim {

        public static final int bottom_dialog_enter = 2130771981;
        public static final int bottom_dialog_exit = 2130771982;
        public static final int normal_dialog_enter = 2130771987;
        public static final int normal_dialog_exit = 2130771988;

        private anim() {
        }
    }

    public static final class color {

        public static final int white = 2131034328;
        public static final int black_light = 2131034145;
        public static final int gray = 2131034216;
        public static final int line_color = 2131034236;
        public static final int white_light = 2131034330;

        private color() {
        }
    }

    public static final class dimen {

        public static final int font_size_11 = 2131099737;
        public static final int font_size_12 = 2131099738;
        public static final int font_size_13 = 2131099739;
        public static final int font_size_14 = 2131099740;
        public static final int font_size_16 = 2131099741;
        public static final int font_size_17 = 2131099742;
        public static final int font_size_18 = 2131099743;
        public static final int font_size_20 = 2131099744;
        public static final int dialog_min_width = 2131099734;
        public static final int dialog_button_vertical_padding = 2131099733;
        public static final int line_size = 2131099752;

        private dimen() {
        }
    }

    public static final class drawable {

        public static final int shape_dialog_bg = 2131165727;
        public static final int selector_widget_actiondialog_bottom = 2131165706;
        public static final int selector_widget_actiondialog_middle = 2131165707;
        public static final int selector_widget_actiondialog_single = 2131165708;
        public static final int selector_widget_actiondialog_top = 2131165709;

        private drawable() {
        }
    }

    public static final class id {

        public static final int action_dialog_title = 2131230739;
        public static final int action_dialog_linearlayout = 2131230738;
        public static final int action_dialog_botbtn = 2131230737;
        public static final int dialog_message_tv = 2131230927;
        public static final int negative_button = 2131231228;
        public static final int negative_gap_view = 2131231229;
        public static final int positive_button = 2131231323;
        public static final int dialog_title_tv = 2131230928;
        public static final int items_top_line_view = 2131231011;
        public static final int items_list_view = 2131231010;

        private id() {
        }
    }

    public static final class layout {


        public static final int dialog_alert = 2131361886;
        public static final int dialog_option = 2131361892;
        public static final int widget_bottom_dialog = 2131361996;

        private layout() {
        }
    }

    public static final class string {

        public static final int app_name1 = 2131492947;

        private string() {
        }
    }

    public static final class style {

        public static final int IAlertDialog = 2131558561;
        public static final int bottomDialogStyle = 2131558759;
        public static final int bottomDialogAnim = 2131558758;
        public static final int normalDialogAnim = 2131558786;

        private style() {
        }
    }
}
