/*
 * Cycles through base URLs starting at the first; with three URLs, next moves index 2 back to 0.
 */
package unified.vpn.sdk;

import java.util.List;

class UrlRotator {
    private final List<String> urls;
    private int current;

    UrlRotator(List<String> urls) {
        this.urls = urls;
    }

    synchronized String provide() {
        return urls.get(current);
    }

    synchronized void next() {
        current = (current + 1) % urls.size();
    }
}
