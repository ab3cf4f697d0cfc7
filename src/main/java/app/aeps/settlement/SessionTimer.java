/*
 * One public flag, false until some caller sets it.
 */
package app.aeps.settlement;

/**
 * Whether a timed session is running; the back key is held while it is.
 */
public class SessionTimer {
    /**
     * Java's default makes this false for every new instance.
     */
    public boolean sessionActive;
}
