package valrotra.lib;

public final class R {
    private R() {
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int notification_large_icon_height = 2131034172;
        public static final int notification_large_icon_width = 2131034173;
        public static final int notification_subtext_size = 2131034180;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int notification_template_icon_bg = 2131099822;
    }

    public static final class id {
        private id() {
        }

        public static final int action_divider = 2131230754;
        public static final int always = 2131230808;
        public static final int chronometer = 2131230846;
        public static final int icon = 2131230866;
        public static final int info = 2131230871;
        public static final int line1 = 2131230878;
        public static final int line3 = 2131230879;
        public static final int never = 2131230889;
        public static final int none = 2131230890;
        public static final int normal = 2131230891;
        public static final int text = 2131230929;
        public static final int text2 = 2131230930;
        public static final int time = 2131230933;
        public static final int title = 2131230934;
    }

    public static final class integer {
        private integer() {
        }

        public static final int status_bar_notification_info_maxnum = 2131296259;
    }

    public static final class layout {
        private layout() {
        }

        public static final int notification_template_part_chronometer = 2131361837;
        public static final int notification_template_part_time = 2131361838;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131689544;
        public static final int status_bar_notification_info_overflow = 2131689642;
    }
}
