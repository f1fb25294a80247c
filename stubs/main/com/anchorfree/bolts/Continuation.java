// Replaces the SDK's own Bolts continuation type, which no registry serves; see Task.
package com.anchorfree.bolts;

public interface Continuation<TTaskResult, TContinuationResult> {
    TContinuationResult then(Task<TTaskResult> task) throws Exception;
}
