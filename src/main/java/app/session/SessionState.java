/*
 * Static flag for whether the session is active, set true by SessionResumeAction and false by
 * ActivityDurationAction.
 */
package app.session;

public final class SessionState {
    public static final SessionState instance = new SessionState();
    public static boolean isActive;
}
