package ru.sytenia.games.draw_and_ride_lite;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int app_background=0x7f020000;
        public static final int bgtiled=0x7f020001;
        public static final int icon=0x7f020002;
    }
    public static final class id {
        public static final int adView=0x7f060001;
        public static final int xmllayoutexample_rendersurfaceview=0x7f060000;
    }
    public static final class layout {
        public static final int level_selector=0x7f030000;
        public static final int main=0x7f030001;
    }
    public static final class string {
        public static final int MultiTouchNotSupported=0x7f040002;
        public static final int MultiTouchProblem=0x7f040001;
        public static final int app_name=0x7f040000;
    }
    public static final class style {
        public static final int app_theme=0x7f050000;
    }
}
