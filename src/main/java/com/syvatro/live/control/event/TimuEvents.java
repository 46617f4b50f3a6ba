package com.syvatro.live.control.event;

/**
 * Bus events of the exercise screens that have no holder class of their own.
 */
public class TimuEvents {

    /** Asks the result screen of this page type to close. */
    public static class FinishEvent {
        private final int pageType;

        public FinishEvent(int pageType) {
            this.pageType = pageType;
        }

        public int getPageType() {
            return pageType;
        }
    }

    /** The live room's menu should show (true) or hide (false). */
    public static class MenuVisibilityEvent {
        private final boolean visible;

        public MenuVisibilityEvent(boolean visible) {
            this.visible = visible;
        }

        public boolean isVisible() {
            return visible;
        }
    }

    /** The network failed while a spoken answer was being recorded. */
    public static class SpokenNetworkEvent {
    }
}
