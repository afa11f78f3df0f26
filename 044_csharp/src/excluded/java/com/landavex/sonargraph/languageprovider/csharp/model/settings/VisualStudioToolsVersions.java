/*
 * Holds the list of installed Visual Studio ToolsVersions and answers whether a version is present
 * and which listed version comes after a given one. The list is kept as passed in, and its order
 * decides the result of getNextHigherVersion.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.foundation.utilities.Version;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.Collections;
import java.util.List;

public final class VisualStudioToolsVersions extends NamedElement
{
    public static final String MINIMUM_SUPPORTED_VERSION_STRING = "4.0";
    public static final Version MINIMUM_SUPPORTED_VERSION = Version.create(MINIMUM_SUPPORTED_VERSION_STRING);

    private final List<Version> m_toolsVersions;

    public VisualStudioToolsVersions(NamedElement parent, List<Version> toolsVersions)
    {
        super(parent);
        assert toolsVersions != null : "Parameter 'toolsVersions' of method 'VisualStudioToolsVersions' must not be null";
        m_toolsVersions = toolsVersions;
    }

    @Override
    public String getShortName()
    {
        return "Visual Studio ToolsVersions";
    }

    /**
     * Returns the first entry in list order that compares greater than the argument. With none, it
     * falls back to the last entry, and to null for an empty list. Example: with [4.0, 12.0,
     * 14.0], 12.0 gives 14.0 and 15.0 also gives 14.0.
     */
    public Version getNextHigherVersion(Version version)
    {
        assert version != null : "Parameter 'version' of method 'getNextHigherVersion' must not be null";
        final Version.VersionComparator comparator = new Version.VersionComparator();
        for (Version next : m_toolsVersions)
        {
            if (comparator.compare(next, version) > 0)
            {
                return next;
            }
        }
        if (!m_toolsVersions.isEmpty())
        {
            return m_toolsVersions.get(m_toolsVersions.size() - 1); //latest available version
        }
        return null;
    }

    public boolean isVersionInstalled(Version version)
    {
        assert version != null : "Parameter 'version' of method 'isVersionInstalled' must not be null";
        // Matches by equals, not by the comparator used above.
        return m_toolsVersions.contains(version);
    }

    public List<Version> getVersions()
    {
        return Collections.unmodifiableList(m_toolsVersions);
    }
}
