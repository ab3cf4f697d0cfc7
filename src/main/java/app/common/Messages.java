package app.common;

/**
 * The message of the last failed backend call, for the screen to show.
 */
public class Messages {
    public static String errormsg;
}
