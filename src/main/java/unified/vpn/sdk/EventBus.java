/*
 * post calls each listener in order of registration on the caller's thread; the copy-on-write list
 * lets register run during a post without disturbing it.
 */
package unified.vpn.sdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

class EventBus {
    private final List<Consumer<Object>> listeners = new CopyOnWriteArrayList<>();

    void register(Consumer<Object> listener) {
        listeners.add(listener);
    }

    void post(Object event) {
        listeners.forEach(listener -> listener.accept(event));
    }
}
