/*
 * Checks how a baseline occurrence derives its end line when the occurrence it is built from has
 * no stored end line. A dynamic proxy answers the three getters the test needs.
 */
package com.landavex.sonargraph.core.model.system.diff.duplicate;

import static org.junit.Assert.assertEquals;

import com.landavex.sonargraph.integration.access.model.IDuplicateCodeBlockOccurrence;

import java.lang.reflect.Proxy;

import org.junit.Test;

public final class BaselineOccurrenceDtoTest
{
    /**
     * Any other interface method called on the proxy throws, so the test fails if the occurrence
     * reads more than start line, block size and end line.
     */
    private static IDuplicateCodeBlockOccurrence createOccurrence(final int startLine, final int blockSize, final int endLine)
    {
        return (IDuplicateCodeBlockOccurrence) Proxy.newProxyInstance(BaselineOccurrenceDtoTest.class.getClassLoader(),
                new Class<?>[] { IDuplicateCodeBlockOccurrence.class }, (proxy, method, args) ->
                {
                    switch (method.getName())
                    {
                    case "getStartLine":
                        return startLine;
                    case "getBlockSize":
                        return blockSize;
                    case "getEndLine":
                        return endLine;
                    default:
                        throw new UnsupportedOperationException(method.getName());
                    }
                });
    }

    @Test
    public void endWithoutStoredEndLineCoversBlockSize()
    {
        final BaselineOccurrenceDto occurrence = new BaselineOccurrenceDto(createOccurrence(10, 5, -1));
        assertEquals(14, occurrence.getEnd());
        assertEquals(5, occurrence.getBlockSize());
    }
}
