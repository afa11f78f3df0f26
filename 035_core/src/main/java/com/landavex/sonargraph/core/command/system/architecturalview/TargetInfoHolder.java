/*
 * Package-private root of the holder chain, storing the AssignableTargetInfo that
 * ArtifactPropertiesHolder, ShortNameHolder and FilterHolder inherit.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.model.explorationview.AssignableTargetInfo;

abstract class TargetInfoHolder implements ArchitecturalViewData
{
    private AssignableTargetInfo targetInfo;

    protected TargetInfoHolder()
    {
    }

    public final void setTargetInfo(AssignableTargetInfo targetInfo)
    {
        assert targetInfo != null : "Parameter 'targetInfo' of method 'setTargetInfo' must not be null";
        this.targetInfo = targetInfo;
    }

    /**
     * Package-private and final; asserts setTargetInfo was called first, otherwise it returns null
     * when assertions are off.
     */
    final AssignableTargetInfo getTargetInfo()
    {
        assert targetInfo != null : "'m_targetInfo' of method 'getTargetInfo' must not be null";
        return targetInfo;
    }
}
