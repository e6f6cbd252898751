/*
 * Adds only a shared INSTANCE to what StringResolver provides.
 */
package app.init;

import app.util4.StringResolver;

/** @noinspection unused*/
public final class AppInitializer extends StringResolver {
    public static final AppInitializer INSTANCE = new AppInitializer();
}
