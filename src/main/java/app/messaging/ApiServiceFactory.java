/*
 * Dagger factory with no dependencies that returns a new StampFactory on each get call; Holder
 * keeps one shared factory instance.
 */
package app.messaging;

import dagger.internal.Factory;

public final class ApiServiceFactory implements Factory {

    public static final class Holder {
        public static final ApiServiceFactory instance = new ApiServiceFactory();
    }

    @Override
    public Object get() {
        return new StampFactory();
    }
}
