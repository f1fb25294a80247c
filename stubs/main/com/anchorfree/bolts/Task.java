// Replaces the SDK's own Bolts task wrapper, which no registry serves: every call is handed on to
// bolts-tasks (package bolts).
package com.anchorfree.bolts;

import java.util.concurrent.TimeUnit;

public class Task<TResult> {
    final bolts.Task<TResult> task;

    Task(bolts.Task<TResult> task) {
        this.task = task;
    }

    public static <TResult> Task<TResult> forResult(TResult value) {
        return new Task<>(bolts.Task.forResult(value));
    }

    public TResult getResult() {
        return task.getResult();
    }

    public boolean isFaulted() {
        return task.isFaulted();
    }

    public Exception getError() {
        return task.getError();
    }

    public boolean waitForCompletion(long duration, TimeUnit timeUnit) throws InterruptedException {
        return task.waitForCompletion(duration, timeUnit);
    }

    public <R> Task<R> continueWith(Continuation<TResult, R> continuation) {
        return new Task<>(task.continueWith(t -> continuation.then(this)));
    }

    public <R> Task<R> continueWithTask(Continuation<TResult, Task<R>> continuation) {
        return new Task<>(task.continueWithTask(t -> continuation.then(this).task));
    }
}
