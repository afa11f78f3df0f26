package com.landavex.sonargraph.foundation.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

public final class OperationResultTest
{
    @Test
    public void errorsFailTheResultWarningsAndInfosDoNot()
    {
        final OperationResult result = new OperationResult("Load");
        result.addInfo(IOMessageCause.EMPTY, "nothing to read");
        result.addWarning(IOMessageCause.WRONG_FORMAT, "line %d skipped", 3);
        assertTrue(result.isSuccess());
        assertTrue(result.containsWarning());
        assertFalse(result.containsError());

        result.addError(IOMessageCause.READ_ERROR, new IOException("disk gone"));
        assertTrue(result.isFailure());
        assertEquals(3, result.getMessages().size());
        assertEquals(OperationResult.Status.ERROR, result.getMessages().get(2).getStatus());
        assertTrue(result.getMessages().get(2).getMessage().contains("disk gone"));
        assertTrue(result.getWarningMessages().get(0).contains("line 3 skipped"));
        assertTrue(result.getErrorCauses().contains(IOMessageCause.READ_ERROR));
    }

    @Test
    public void messageWithoutArgumentsIsNotFormatted()
    {
        final OperationResult result = new OperationResult("Progress");
        result.addError(IOMessageCause.WRITE_ERROR, "50% written");
        assertEquals("50% written", result.getMessages().get(0).getMessage());
        assertEquals(result.getErrorMessages().get(0), result.getErrorMessage());
    }

    @Test
    public void mergingMessagesFollowsTheChosenOutcomeRule()
    {
        final OperationResult failed = new OperationResult("Failed part");
        failed.addError(IOMessageCause.FILE_NOT_FOUND, "a.txt");
        final OperationResult succeeded = new OperationResult("Succeeded part");
        succeeded.addWarning(IOMessageCause.EMPTY);

        final OperationResult affected = new OperationResult("Affected");
        affected.addMessagesFrom(failed);
        assertTrue(affected.isFailure());

        final OperationResult maintained = new OperationResult("Maintained");
        maintained.addMessagesFromMaintainingCurrentOutcome(failed);
        assertTrue(maintained.isSuccess());
        assertTrue(maintained.containsError());

        final OperationResult set = new OperationResult("Set");
        set.addError(IOMessageCause.READ_ERROR);
        set.addMessagesFromAndSetOutcome(succeeded);
        assertTrue(set.isSuccess());
        assertEquals(Arrays.asList(IOMessageCause.READ_ERROR, IOMessageCause.EMPTY),
                Arrays.asList(set.getMessages().get(0).getCause(), set.getMessages().get(1).getCause()));
    }

    @Test
    public void copyAndResetAreIndependent()
    {
        final OperationResult result = new OperationResult("Original");
        result.addError(IOMessageCause.READ_ERROR);
        final OperationResult copy = result.copy();
        result.reset();

        assertTrue(result.isSuccess());
        assertTrue(result.isEmpty());
        assertTrue(copy.isFailure());
        assertEquals(1, copy.getMessages().size());
    }

    @Test
    public void outcomeIsKeptSeparatelyFromTheMessages()
    {
        final OperationResultWithOutcome<String> result = new OperationResultWithOutcome<>("Compute");
        result.setOutcome("value");
        result.addError(GeneralMessageCause.NOT_IMPLEMENTED);
        assertEquals("value", result.getOutcome());
        assertTrue(result.isFailure());
    }
}
