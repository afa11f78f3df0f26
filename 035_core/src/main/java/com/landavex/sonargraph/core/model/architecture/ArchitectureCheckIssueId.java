/*
 * Shared base for architecture check issue ids. Every subclass reports the core provider's
 * standard name, is not a parser-model issue, and edits its patterns in dependency mode; these
 * overrides are final, so subclasses cannot change them.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreProviderId;
import com.landavex.sonargraph.core.model.element.DynamicIssueId;

/**
 * Basic class for architecture check issue ids.
 */
public abstract class ArchitectureCheckIssueId extends DynamicIssueId
{
    public static final String ISSUE_TYPE_CLASS = "Architecture";

    protected ArchitectureCheckIssueId()
    {
    }

    @Override
    public final String getProviderName()
    {
        return CoreProviderId.INSTANCE.getStandardName();
    }

    @Override
    public final boolean isParserModelIssue()
    {
        return false;
    }

    @Override
    public final IIssueId.PatternEditMode getPatternEditMode()
    {
        return IIssueId.PatternEditMode.DEPENDENCY;
    }
}
