/*
 * Lists the six ways an exploration view can operate, each fixing whether it is architecture
 * modelling and whether it works on physical or logical structure; only the two
 * ARCHITECTURAL_MODELLING constants are modelling modes. The standard and presentation names are
 * both derived from the constant name.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum ExplorationViewOperationMode implements IStandardEnumeration
{
    ARCHITECTURAL_MODELLING_LOGICAL(true, false),
    ARCHITECTURAL_MODELLING_PHYSICAL(true, true),
    SYSTEM_EXPLORATION_LOGICAL(false, false),
    SYSTEM_EXPLORATION_PHYSICAL(false, true),
    ARCHITECTURE_EXPLORATION_LOGICAL(false, false),
    ARCHITECTURE_EXPLORATION_PHYSICAL(false, true);

    private boolean m_isArchitectureModelling;
    private boolean m_isPhysical;

    private ExplorationViewOperationMode(boolean isArchitectureModelling, boolean isPhysical)
    {
        m_isArchitectureModelling = isArchitectureModelling;
        m_isPhysical = isPhysical;
    }

    public boolean isArchitectureModelling()
    {
        return m_isArchitectureModelling;
    }

    public boolean isPhysical()
    {
        return m_isPhysical;
    }

    /**
     * Derived from the physical flag, so every mode is exactly one of logical or physical.
     */
    public boolean isLogical()
    {
        return !m_isPhysical;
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
}
