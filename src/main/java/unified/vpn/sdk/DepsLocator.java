/*
 * Process-wide registry that maps a class to one instance; registering the same class again
 * replaces the earlier value.
 */
package unified.vpn.sdk;

import java.util.HashMap;
import java.util.Map;

class DepsLocator {
    private static final DepsLocator INSTANCE = new DepsLocator();

    private final Map<Class<?>, Object> deps = new HashMap<>();

    static DepsLocator instance() {
        return INSTANCE;
    }

    synchronized <T> void register(Class<T> type, T value) {
        deps.put(type, value);
    }

    <T> T provide(Class<T> type) {
        // provide is for required dependencies and throws IllegalStateException when nothing is
        // registered, while optional returns null; a null registered as the value also counts as
        // missing.
        T value = optional(type);
        if (value == null) {
            throw new IllegalStateException(type.getName() + " is not registered");
        }
        return value;
    }
    synchronized <T> T optional(Class<T> type) {
        return type.cast(deps.get(type));
    }
}
