/*
 * Shared base for architectural view issue ids. It fixes the ARCHITECTURAL_VIEW category, no
 * resolution, no parser model issue, uneditable patterns and the core provider name. Only
 * previewOnly, which returns true, is open to overrides. ARCHITECTURAL_VIEW is not among the
 * categories that ArchitecturalViewContext filters out, so these issues reach its results.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.element.CoreProviderId;
import com.landavex.sonargraph.core.model.element.DynamicIssueId;

abstract class ArchitecturalViewIssueId extends DynamicIssueId
{
    protected ArchitecturalViewIssueId()
    {
    }

    @Override
    public boolean previewOnly()
    {
        return true;
    }

    @Override
    public final boolean isResolvable()
    {
        return false;
    }

    @Override
    public final boolean isParserModelIssue()
    {
        return false;
    }

    @Override
    public final IssueCategory getCategory()
    {
        return IssueCategory.ARCHITECTURAL_VIEW;
    }

    @Override
    public final IIssueId.PatternEditMode getPatternEditMode()
    {
        return IIssueId.PatternEditMode.UNEDITABLE;
    }

    @Override
    public final String getProviderName()
    {
        return CoreProviderId.INSTANCE.getStandardName();
    }
}
