/*
 * Checks that an error added with only a cause reads as that cause's presentation name, while one
 * added with a format string and arguments reads as the formatted text alone, without the cause
 * name.
 */
package com.landavex.sonargraph.foundation.utilities;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public final class OperationResultTest
{
    @Test
    public void messageAddedWithItsCauseOnlyReadsAsTheCause()
    {
        final OperationResult result = new OperationResult("Read from license file");
        result.addError(IOMessageCause.FILE_NOT_FOUND);
        result.addError(IOMessageCause.FILE_NOT_FOUND, "File: %s", "a.license");
        assertEquals(IOMessageCause.FILE_NOT_FOUND.getPresentationName(), result.getMessages().get(0).getMessage());
        assertEquals("File: a.license", result.getMessages().get(1).getMessage());
    }
}
