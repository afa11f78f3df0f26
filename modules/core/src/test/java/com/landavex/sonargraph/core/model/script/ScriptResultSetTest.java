/*
 * Checks that a warning issue added on a software system is recorded in the script result set both
 * as one issue id and as one issue provider id.
 */
package com.landavex.sonargraph.core.model.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import org.junit.Test;

public final class ScriptResultSetTest
{
    @Test
    public void issueOnAnElementIsRecordedForClearing()
    {
        final ScriptResultSet resultSet = new ScriptResultSet(null, "Java/CheckNames.scr");
        assertTrue(resultSet.addWarningIssue(new SoftwareSystem(), "Bad name", "Name does not follow the convention"));

        assertEquals(1, resultSet.getIssueIds().size());
        assertEquals(1, resultSet.getIssueProviderIds().size());
    }
}
