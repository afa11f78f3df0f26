/*
 * Represents a fix task resolution. It passes parent, date, assignee, comment and priority
 * unchanged to TaskDefinition and reports ResolutionKind.FIX.
 */
package com.landavex.sonargraph.core.model.resolution;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.Priority;

import java.util.Date;

public final class FixDefinition extends TaskDefinition
{
    /**
     * Returned as the short name, presentation kind, image resource name and issue prefix, so all
     * four give the same text.
     */
    private static final String FIX = "Fix";

    public FixDefinition(NamedElement parent, Date date, String assignee, String comment, Priority priority)
    {
        super(parent, date, assignee, comment, priority);
    }

    @Override
    public ResolutionKind getKind()
    {
        return ResolutionKind.FIX;
    }

    @Override
    public String getShortName()
    {
        return FIX;
    }

    @Override
    public String getPresentationKind()
    {
        return FIX;
    }

    @Override
    public final String getImageResourceName()
    {
        return FIX;
    }

    @Override
    public String getIssuePrefix()
    {
        return FIX;
    }
}
