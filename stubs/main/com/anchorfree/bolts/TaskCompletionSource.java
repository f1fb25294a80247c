// Replaces the SDK's own Bolts completion source, which no registry serves: hands on to bolts-tasks.
package com.anchorfree.bolts;

public class TaskCompletionSource<TResult> {
    private final bolts.TaskCompletionSource<TResult> source = new bolts.TaskCompletionSource<>();
    private final Task<TResult> task = new Task<>(source.getTask());

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        source.setResult(result);
    }

    public void setError(Exception error) {
        source.setError(error);
    }
}
