package net.nend.android.internal.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompletableTaskTest {
    private final List<Object> calls = new ArrayList<>();
    private final List<Runnable> queued = new ArrayList<>();
    /**
     * Only queues, so the test decides when the listeners run.
     */
    private final Executor executor = queued::add;

    private <T> CompletableTask<T> listened(CompletableTask<T> task) {
        task.whenSuccess(value -> calls.add("success " + value))
                .whenFailure(error -> calls.add("failure " + error.getMessage()))
                .whenComplete((value, error) -> calls.add("complete " + value + " " + error));
        return task;
    }

    @Test
    public void completesOrFailsItsListenersOnTheExecutor() {
        CompletableTask<String> task = listened(new CompletableTask<String>());
        task.setExecutor(executor);
        assertTrue(task.isPending());
        task.complete("a");
        // A second complete is ignored; the listeners report only "a".
        task.complete("b");
        assertFalse(task.isPending());
        // One for success and one for complete; the failure listener is not queued.
        assertEquals(2, queued.size());
        assertTrue(calls.isEmpty());
        for (Runnable runnable : queued) {
            runnable.run();
        }
        assertEquals("[success a, complete a null]", calls.toString());

        calls.clear();
        // With no executor set, the listeners run inside completeExceptionally itself.
        listened(new CompletableTask<String>()).completeExceptionally(new Exception("e"));
        assertEquals(2, calls.size());
        assertEquals("failure e", calls.get(0));
    }

    @Test
    public void recoversAndCancels() {
        CompletableTask<String> task = listened(new CompletableTask<String>());
        // Listeners added to task before this call still see the recovered value, as a success.
        task.exceptionally(error -> "recovered");
        task.completeExceptionally(new Exception("e"));
        assertEquals("[success recovered, complete recovered null]", calls.toString());

        calls.clear();
        CompletableTask<String> cancelled = listened(new CompletableTask<String>());
        assertTrue(cancelled.cancel());
        assertFalse(cancelled.cancel());
        // Cancelling completes the task with a CancellationException, which the complete listener
        // sees.
        assertTrue(calls.get(1).toString().endsWith(CancellationException.class.getName()));
    }

    @Test
    public void composesWithThenComposeAndHandle() {
        CompletableTask<Integer> source = new CompletableTask<>();
        final CompletableTask<String> inner = new CompletableTask<>();
        // The mapper runs once source completes; the result then follows inner, not source.
        listened((CompletableTask<String>) source.<String>thenCompose(value -> {
            calls.add("map " + value);
            return inner;
        }));
        source.complete(2);
        inner.complete("two");
        assertEquals("[map 2, success two, complete two null]", calls.toString());

        calls.clear();
        CompletableTask<Integer> failing = new CompletableTask<>();
        // A failed source skips the mapper and fails the result with the same message.
        listened((CompletableTask<String>) failing.<String>thenCompose(value -> inner));
        failing.completeExceptionally(new Exception("no"));
        assertEquals("failure no", calls.get(0));

        calls.clear();
        CompletableTask<Integer> handled = new CompletableTask<>();
        // handle gets the error, and the task it returns decides the result's outcome.
        listened((CompletableTask<String>) handled.<String>handle((value, error) -> {
            CompletableTask<String> next = new CompletableTask<>();
            next.complete("handled " + error.getMessage());
            return next;
        }));
        handled.completeExceptionally(new Exception("e"));
        assertEquals("[success handled e, complete handled e null]", calls.toString());
    }
}
