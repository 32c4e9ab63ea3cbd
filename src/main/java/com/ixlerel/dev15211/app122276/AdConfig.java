/*
 * Lists the kinds of ad placement the app knows, and CONTENT is the only one.
 */
package com.ixlerel.dev15211.app122276;

/**
 * The app's ad settings.
 */
public final class AdConfig {

    /** Where on a screen an ad is shown. */
    public enum Placement {
        CONTENT
    }
}
