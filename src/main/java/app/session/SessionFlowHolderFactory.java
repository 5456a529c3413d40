/*
 * Dagger factory with no inputs that creates a new ActivityTracker on each get call; Holder keeps
 * a single shared factory instance.
 */
package app.session;

import dagger.internal.Factory;

public final class SessionFlowHolderFactory implements Factory {

    public static final class Holder {
        public static final SessionFlowHolderFactory instance = new SessionFlowHolderFactory();
    }

    @Override
    public Object get() {
        return new ActivityTracker();
    }
}
