package android.databinding.library;

/**
 * The id table of the data binding library. The names it shares with the id table of the
 * library's adapters (android.databinding.library.baseAdapters.R) carry the same values.
 */
public final class R {
    public static final class id {
        public static final int action_container = 2131296275;
        public static final int action_divider = 2131296277;
        public static final int action_image = 2131296278;
        public static final int action_text = 2131296284;
        public static final int actions = 2131296285;
        public static final int async = 2131296301;
        public static final int blocking = 2131296314;
        public static final int chronometer = 2131296366;
        public static final int dataBinding = 2131296418;
        public static final int forever = 2131296503;
        public static final int icon = 2131296522;
        public static final int icon_group = 2131296523;
        public static final int info = 2131296539;
        public static final int italic = 2131296566;
        /**
         * line1 and line3 are consecutive values, and there is no line2 entry.
         */
        public static final int line1 = 2131296592;
        public static final int line3 = 2131296593;
        public static final int normal = 2131296629;
        public static final int notification_background = 2131296631;
        public static final int notification_main_column = 2131296632;
        public static final int notification_main_column_container = 2131296633;
        public static final int right_icon = 2131296678;
        public static final int right_side = 2131296679;
        public static final int text = 2131296762;
        public static final int text2 = 2131296763;
        public static final int time = 2131296778;
        public static final int title = 2131296779;
    }
}
