/*
 * Stand-in for the AppLovin SDK (an ad service, not rebuilt here): the ad size type that
 * MaxAdFormat.getSize returns.
 */
package com.applovin.sdk;

public class AppLovinSdkUtils {

    public static class Size {
        private final int width;
        private final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public String toString() {
            return "Size{width=" + width + ", height=" + height + "}";
        }
    }
}
