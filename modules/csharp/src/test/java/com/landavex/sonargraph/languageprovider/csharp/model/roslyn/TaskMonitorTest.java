/*
 * Checks that join returns at once both for a monitor created as Finished and for one created with
 * no arguments, and that a result set before join survives.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.roslyn;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public final class TaskMonitorTest
{
    @Test
    public void joinReturnsAtOnceForAMonitorWithoutThread()
    {
        final TaskMonitor<String> monitor = new TaskMonitor<>(TaskState.Finished);
        monitor.setResult("done");
        monitor.join();
        new TaskMonitor<String>().join();
        assertEquals("done", monitor.getResult());
    }
}
