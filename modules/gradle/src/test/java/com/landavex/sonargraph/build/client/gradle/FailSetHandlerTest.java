/*
 * Checks that FailSetHandler turns name/value maps into a FailSet. One handler gets
 * setFailOnIssues, include and exclude, and getFailSet is read afterwards. An unknown parameter
 * name is expected to throw IllegalArgumentException that lists the supported names.
 */
package com.landavex.sonargraph.build.client.gradle;

import com.landavex.sonargraph.build.api.FailSet;

import java.util.HashMap;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

public final class FailSetHandlerTest
{
    /**
     * Reads the arguments in pairs as name, value, name, value. An odd count makes
     * namesAndValues[i + 1] run past the end, and a name that is not a String fails the cast.
     */
    private static Map<String, Object> parameters(final Object... namesAndValues)
    {
        final Map<String, Object> parameters = new HashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2)
        {
            parameters.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return parameters;
    }

    @Test
    public void buildFailSetFromNamedParameters()
    {
        final FailSetHandler handler = new FailSetHandler();
        handler.setFailOnIssues(false);
        handler.include(parameters("severity", "Error"));
        handler.exclude(parameters("issueType", "CycleGroup", "resolution", "ignore"));

        final FailSet failSet = handler.getFailSet();
        Assert.assertFalse(failSet.isFailOnIssues());
        // Names left out of the map show as defaults in the expected text: issueType any and
        // resolution none.
        Assert.assertEquals("[issueType=any, severity=error, resolution=none]", failSet.getIncludeIssueFilters().get(0).toString());
        Assert.assertEquals("[issueType=CycleGroup, severity=any, resolution=ignore]", failSet.getExcludeIssueFilters().get(0).toString());

        try
        {
            // 'type' is not one of issueType, severity or resolution, so include is expected to
            // throw.
            handler.include(parameters("type", "CycleGroup"));
            Assert.fail("Unsupported parameter name expected");
        }
        catch (final IllegalArgumentException ex)
        {
            Assert.assertEquals("Unsupported parameter 'type'. Supported parameters are: issueType, severity, resolution", ex.getMessage());
        }
    }
}
