/*
 * Lists the levelization modes of an exploration view, each with a description. The standard and
 * presentation names are derived from the constant name through StringUtility.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum ExplorationViewLevelizationMode implements IStandardEnumeration
{
    /**
     * NON_ARTIFACTS_ONLY keeps artifacts out of levelization in their definition order, while ALL
     * levelizes every node.
     */
    NON_ARTIFACTS_ONLY("Artifacts are excluded from levelization and are shown in their definition order."), ALL(
            "All nodes including artifacts are levelized.");

    private final String m_description;

    private ExplorationViewLevelizationMode(String description)
    {
        // Every constant must have a non-empty description.
        assert description != null && description.length() > 0 : "Parameter 'description' of method 'ArchitecturalViewLevelizationMode' must not be empty";
        m_description = description;
    }

    public String getDescription()
    {
        return m_description;
    }

    @Override
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return StringUtility.convertConstantNameToPresentationName(name());
    }

    /**
     * Callers without an explicit choice get NON_ARTIFACTS_ONLY.
     */
    public static ExplorationViewLevelizationMode getDefault()
    {
        return NON_ARTIFACTS_ONLY;
    }
}
