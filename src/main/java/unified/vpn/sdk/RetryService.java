package unified.vpn.sdk;

import java.io.IOException;

class RetryService {
    private final int attempts;

    RetryService(int attempts) {
        this.attempts = attempts;
    }

    /**
     * Only a network failure is tried again, while attempts remain; attempt counts from 0.
     */
    boolean shouldRetry(Exception e, int attempt) {
        // With attempts = 3, failures at attempts 0 and 1 retry, giving at most 3 tries. With
        // attempts = 1, nothing retries.
        return e instanceof IOException && attempt + 1 < attempts;
    }
}
