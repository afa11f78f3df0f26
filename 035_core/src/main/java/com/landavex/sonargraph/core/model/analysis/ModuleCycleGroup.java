/*
 * Cycle group for cyclic dependencies among modules; it reports the module cycle group issue id
 * and the module cycle kind.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.resolution.CycleGroupKind;

public final class ModuleCycleGroup extends AnalyzerCycleGroup
{
    /**
     * The same constant that getCycleGroupIssueId returns.
     */
    public static final IIssueId ISSUE_ID = CoreIssueId.MODULE_CYCLE_GROUP;

    public ModuleCycleGroup(NamedElement parent)
    {
        super(parent);
    }

    public ModuleCycleGroup(NamedElement parent, NamedElement scope, boolean isCritical)
    {
        super(parent, scope, isCritical);
    }

    @Override
    public String getPresentationKind()
    {
        return "Module cycle group";
    }

    @Override
    public String getDescription()
    {
        // For example, a group with 3 cyclic modules is described as '3 cyclic modules'.
        return getNumberOfCyclicElements() + " cyclic modules";
    }

    @Override
    public IIssueId getCycleGroupIssueId()
    {
        return ISSUE_ID;
    }

    @Override
    public CycleGroupKind getKind()
    {
        return CycleGroupKind.MODULE_CYCLES;
    }
}
