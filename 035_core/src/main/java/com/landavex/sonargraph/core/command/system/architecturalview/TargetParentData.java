/*
 * Abstract base for command data that carries one AssignableTargetInfo. The interaction sets it
 * through the public setter, and package code reads it back through the package-private getter.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.model.explorationview.AssignableTargetInfo;

abstract class TargetParentData implements IArchitecturalViewCommandInteractionData
{
    /**
     * Starts null; getTargetInfo asserts that it was set.
     */
    private AssignableTargetInfo m_targetInfo;

    protected TargetParentData()
    {
    }

    public final void setTargetInfo(AssignableTargetInfo targetInfo)
    {
        assert targetInfo != null : "Parameter 'targetInfo' of method 'setTargetInfo' must not be null";
        m_targetInfo = targetInfo;
    }

    final AssignableTargetInfo getTargetInfo()
    {
        assert m_targetInfo != null : "'m_targetInfo' of method 'getTargetInfo' must not be null";
        return m_targetInfo;
    }
}
