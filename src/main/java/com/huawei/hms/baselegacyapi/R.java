package com.huawei.hms.baselegacyapi;

/**
 * R
 */
public final class R {
    private R() {
    }

    /**
     * Color resources
     */
    public static final class color {
        public static final int emui_color_gray_1 = 0x7f0600a4;

        public static final int emui_color_gray_10 = 0x7f0600a5;

        public static final int emui_color_gray_7 = 0x7f0600a6;

        private color() {
        }
    }

    /**
     * Id resources
     */
    public static final class id {
        public static final int enable_service_text = 0x7f09040b;

        private id() {
        }
    }

    /**
     * Layout resources
     */
    public static final class layout {
        public static final int activity_endisable_service = 0x7f0c0032;

        private layout() {
        }
    }

    /**
     * String resources
     */
    public static final class string {
        public static final int hms_apk_not_installed_hints = 0x7f120162;

        public static final int hms_bindfaildlg_message = 0x7f120163;

        public static final int hms_bindfaildlg_title = 0x7f120164;

        public static final int hms_confirm = 0x7f12016a;

        public static final int hms_is_spoof = 0x7f120173;

        public static final int hms_spoof_hints = 0x7f120176;

        private string() {
        }
    }

    /**
     * Style resources
     */
    public static final class style {
        public static final int Base_Translucent = 0x7f13012d;

        private style() {
        }
    }
}
