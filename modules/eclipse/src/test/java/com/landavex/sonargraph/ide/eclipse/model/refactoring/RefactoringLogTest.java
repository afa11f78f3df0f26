/*
 * Logs a cancel message on a fresh RefactoringLog for a delete refactoring and checks that
 * toString reports no changes. It also checks that "CANCELED!" is followed on the next line by the
 * message.
 */
package com.landavex.sonargraph.ide.eclipse.model.refactoring;

import com.landavex.sonargraph.core.model.element.Priority;
import com.landavex.sonargraph.core.model.refactoring.DeleteRefactoringDefinition;

import java.util.Date;

import org.junit.Assert;
import org.junit.Test;

public class RefactoringLogTest
{
    @Test
    public void cancelBeforeAnyInteractionIsLogged()
    {
        final RefactoringLog log = new RefactoringLog(new DeleteRefactoringDefinition(null, new Date(), "dev", "Delete 'A'", Priority.LOW, false));
        log.addCancelMessage("Canceled Delete refactoring after 1 of 2 steps.");

        final String text = log.toString();
        Assert.assertTrue(text, text.contains("No changes detected"));
        Assert.assertTrue(text, text.contains("CANCELED!\nCanceled Delete refactoring after 1 of 2 steps."));
    }
}
