/*
 * Enumerates how exploration view nodes can be ordered, each constant carrying a fixed
 * presentation name and a user-facing description; getDefault returns LEVELIZE.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum ExplorationViewSortMode implements IStandardEnumeration
{
    LEVELIZE("Levelize", "Nodes excluding artifacts are levelized. Artifacts are shown in their definition order."),
    LEVELIZE_ALL("Levelize All", "Nodes including artifacts are levelized."),
    ALPHA("Alphabetical", "Nodes are sorted alphabetically. Artifacts always come first. Externals are always on the bottom."),
    LOC("Lines Of Code", "Nodes are sorted by lines of code. Artifacts always come first. Externals are always on the bottom."),
    SEC("Source Element Count", "Nodes are sorted by source element count. Artifacts always come first. Externals are always on the bottom.");

    /**
     * Set from the constructor argument rather than derived, so it can differ from the standard
     * name, as LOC shows as "Lines Of Code".
     */
    private final String m_presentationName;
    private final String m_description;

    private ExplorationViewSortMode(String presentationName, String description)
    {
        // Both strings must be non-empty, but the check only runs with assertions enabled.
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'ExplorationViewSortMode' must not be empty";
        assert description != null && description.length() > 0 : "Parameter 'description' of method 'ArchitecturalViewLevelizationMode' must not be empty";
        m_presentationName = presentationName;
        m_description = description;
    }

    public static ExplorationViewSortMode getDefault()
    {
        return LEVELIZE;
    }

    public String getDescription()
    {
        return m_description;
    }

    /**
     * Derived from the constant name, unlike the presentation name, so renaming a constant changes
     * this value.
     */
    @Override
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }
}
