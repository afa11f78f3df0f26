/*
 * Concrete AnalyzerCycleGroup for cycles among components, supplying the component cycle group
 * issue ID, the COMPONENT_CYCLES kind, its presentation kind and a description. With 5 cyclic
 * elements the description reads '5 cyclic components', which createIssueDescription places after
 * the scope.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.resolution.CycleGroupKind;

public final class ComponentCycleGroup extends AnalyzerCycleGroup
{
    public static final IIssueId ISSUE_ID = CoreIssueId.COMPONENT_CYCLE_GROUP;

    /**
     * Restore constructor; the scope stays null unless readAttributes sets it.
     */
    public ComponentCycleGroup(NamedElement parent)
    {
        super(parent);
    }

    public ComponentCycleGroup(NamedElement parent, NamedElement scope, boolean isCritical)
    {
        super(parent, scope, isCritical);
    }

    @Override
    public String getPresentationKind()
    {
        return "Component cycle group";
    }

    @Override
    public String getDescription()
    {
        return getNumberOfCyclicElements() + " cyclic components";
    }

    @Override
    public IIssueId getCycleGroupIssueId()
    {
        return ISSUE_ID;
    }

    @Override
    public CycleGroupKind getKind()
    {
        return CycleGroupKind.COMPONENT_CYCLES;
    }
}
