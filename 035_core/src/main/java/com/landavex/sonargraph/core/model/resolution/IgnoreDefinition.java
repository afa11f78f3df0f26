/*
 * Represents an ignore resolution. It extends Resolution directly rather than TaskDefinition, so
 * it carries only parent, date and comment. It reports ResolutionKind.IGNORE and answers true from
 * ignores().
 */
package com.landavex.sonargraph.core.model.resolution;

import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.Date;

public final class IgnoreDefinition extends Resolution
{
    /**
     * Public. It is returned as the short name, presentation kind, image resource name and issue
     * prefix.
     */
    public static final String IGNORE = "Ignore";

    public IgnoreDefinition(NamedElement parent, Date date, String comment)
    {
        super(parent, date, comment);
    }

    @Override
    public ResolutionKind getKind()
    {
        return ResolutionKind.IGNORE;
    }

    @Override
    public String getShortName()
    {
        return IGNORE;
    }

    @Override
    public String getPresentationKind()
    {
        return IGNORE;
    }

    @Override
    public final String getImageResourceName()
    {
        return IGNORE;
    }

    @Override
    public String getIssuePrefix()
    {
        return IGNORE;
    }

    @Override
    public boolean ignores()
    {
        return true;
    }
}
