/*
 * Base issue id that is always dynamic and never needs an individual resolution; it is persisted
 * only when isParserModelIssue holds.
 */
package com.landavex.sonargraph.core.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;

public abstract class DynamicIssueId implements IIssueId
{
    @Override
    public final boolean persist()
    {
        return isParserModelIssue();
    }

    @Override
    public final boolean isDynamic()
    {
        return true;
    }

    @Override
    public final boolean requiresIndividualResolution()
    {
        return false;
    }
}
