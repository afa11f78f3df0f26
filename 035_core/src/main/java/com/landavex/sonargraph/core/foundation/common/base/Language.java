/*
 * Base for supported analysis languages: it fixes the license need and the description, and leaves
 * naming and namespace details to subclasses. Identity rests on the standard name, which equality,
 * hash code and the string form all use.
 */
package com.landavex.sonargraph.core.foundation.common.base;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;

public abstract class Language implements IStandardEnumeration, IStructureId
{
    public final boolean needsLicense()
    {
        return true;
    }

    public final String getDescription()
    {
        // With a presentation name of "Java" this yields "Static Java Analysis".
        return "Static " + getPresentationName() + " Analysis";
    }

    public abstract String getSizeUnit();

    public abstract String getGlobalNamespaceName();

    public abstract String getNamespacePresentationName();

    public abstract String getNamespaceSeparator();

    public abstract boolean namespaceAndDirectoryStructureMatches();

    public boolean supportsFileFilter()
    {
        return true;
    }

    public boolean hasLogicalModel()
    {
        return true;
    }

    public boolean analyzesNamespaceCycles()
    {
        // By default this follows hasLogicalModel, so a subclass that turns off the logical model
        // also turns this off unless it overrides it.
        return hasLogicalModel();
    }

    public boolean analyzesDirectoryCycles()
    {
        return true;
    }

    @Override
    public final int hashCode()
    {
        return getStandardName().hashCode();
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        // Instances of different subclasses are never equal, even when they share a standard name.
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }

        final Language other = (Language) obj;

        return getStandardName().equals(other.getStandardName());
    }

    @Override
    public final String toString()
    {
        return getStandardName();
    }
}
