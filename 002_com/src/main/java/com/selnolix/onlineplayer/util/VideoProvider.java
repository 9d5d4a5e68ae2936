package com.selnolix.onlineplayer.util;

/**
 * Helpers on the video data the player is given.
 */
public class VideoProvider {

    /** whether text is a whole number, such as an episode number "5" */
    public static boolean isInteger(String text) {
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
