/*
 * Root container for an on-demand graph view, created without a parent and stamped with its
 * creation time. The timestamp, formatted for the current locale, serves as short name, as id and
 * inside toString.
 */
package com.landavex.sonargraph.core.model.graphview;

import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.Date;

/**
 * A container for all data associated with on-demand graph views.
 */
public final class GraphViewOnDemand extends NamedElementContainer
{
    private final Date m_timestamp; // creation time of the graph view on demand
    
    public GraphViewOnDemand()
    {
        super(null);

        m_timestamp = new Date();
    }

    @Override
    public String getImageResourceName()
    {
        return "GraphViewRepresentation";
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        // Taken from the superclass hash code rather than the timestamp, so this name part does
        // not depend on locale formatting.
        return String.valueOf(super.hashCode());
    }

    @Override
    public boolean isValid()
    {
        return true;
    }

    @Override
    public String getShortName()
    {
        return StringUtility.getTimeDateStringFromLocale(m_timestamp);
    }

    /**
     * Same text as the short name, so the id changes with the locale used for formatting.
     */
    public String getId()
    {
        return getShortName();
    }

    @Override
    public String toString()
    {
        return "[" + getClass().getSimpleName() + "] " + getShortName();
    }
}
