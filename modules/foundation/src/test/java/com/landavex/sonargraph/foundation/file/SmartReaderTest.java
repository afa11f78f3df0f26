/*
 * Checks that SmartReader treats each lone carriage return as a line end, so two in a row yield an
 * empty line between "a" and "b".
 */
package com.landavex.sonargraph.foundation.file;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public final class SmartReaderTest
{
    @Test
    public void emptyLineBetweenCarriageReturnsIsKept() throws Exception
    {
        try (SmartReader reader = new SmartReader(new ByteArrayInputStream("a\r\rb".getBytes(StandardCharsets.US_ASCII))))
        {
            assertEquals(Arrays.asList("a", "", "b"), reader.readLines());
        }
    }
}
