package app.protocol;

/**
 * The reader's working mode.
 */
public class ProtocolConstants {
    public static int currentMode;
}
