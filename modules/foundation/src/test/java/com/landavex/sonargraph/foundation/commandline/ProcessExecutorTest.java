/*
 * Runs real shell commands through ProcessExecutor and checks how its results report output, exit
 * value and failures. With a ProcessOperationResult, execute returns a boolean that is true for
 * exit value 0 and false for 3; with a plain OperationResult it returns the output text. which
 * resolves an executable name to a path, or fails.
 */
package com.landavex.sonargraph.foundation.commandline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.landavex.sonargraph.foundation.commandline.ProcessExecutor.ProcessMessageCause;
import com.landavex.sonargraph.foundation.commandline.ProcessExecutor.ProcessOperationResult;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.Platform;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public final class ProcessExecutorTest
{
    @Before
    public void requireShell()
    {
        // The commands need sh, so every test is skipped on Windows.
        assumeFalse(Platform.isWindows());
    }

    @Test
    public void successfulCommandDeliversItsOutput()
    {
        final ProcessOperationResult result = new ProcessOperationResult("Echo");
        assertTrue(ProcessExecutor.execute(Arrays.asList("sh", "-c", "echo one; echo two"), null, result, IOMessageCause.IO_EXCEPTION));
        assertEquals(0, result.getExitValue());
        // Output lines are joined with \n, and the trailing newline of the last echo is not kept.
        assertEquals("one\ntwo", result.getOutput());
        assertTrue(result.isSuccess());
    }

    @Test
    public void nonZeroExitGivesAWarningWithTheErrorText()
    {
        final ProcessOperationResult result = new ProcessOperationResult("Fail");
        // Exit 3 returns false, and the output holds only the stderr text broken, not the stdout
        // line out.
        assertFalse(ProcessExecutor.execute(Arrays.asList("sh", "-c", "echo out; echo broken >&2; exit 3"), null, result,
                IOMessageCause.IO_EXCEPTION));
        assertEquals(3, result.getExitValue());
        assertEquals("broken", result.getOutput());
        assertEquals(ProcessMessageCause.EXIT_VALUE_NOT_ZERO, result.getMessages().get(0).getCause());
        assertTrue(result.getMessages().get(0).getMessage().contains("Exit value: 3"));
        // The non-zero exit is recorded as a message with its exit value, yet the result still
        // counts as success.
        assertTrue(result.isSuccess());
    }

    @Test
    public void commandThatCannotStartReportsTheGivenCause()
    {
        final OperationResult result = new OperationResult("Missing");
        // A program that cannot be started returns empty output and a failure carrying the cause
        // passed in.
        final String output = ProcessExecutor.execute(Arrays.asList("/nonexistent/tool"), null, result, IOMessageCause.FILE_NOT_FOUND);
        assertEquals("", output);
        assertTrue(result.isFailure());
        assertEquals(IOMessageCause.FILE_NOT_FOUND, result.getMessages().get(0).getCause());
    }

    @Test
    public void whichFindsAnInstalledExecutable()
    {
        final OperationResultWithOutcome<String> found = ProcessExecutor.which("sh");
        assertTrue(found.isSuccess());
        // The outcome is the resolved path, ending in /sh.
        assertTrue(found.getOutcome().endsWith("/sh"));

        final OperationResultWithOutcome<String> missing = ProcessExecutor.which("no-such-tool-4711");
        assertTrue(missing.isFailure());
    }
}
