/*
 * Cycle group for directory cycles, binding the directory cycle issue id and the DIRECTORY_CYCLES
 * kind to the shared cycle group behaviour. Its description counts the cyclic elements.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.resolution.CycleGroupKind;

final public class DirectoryCycleGroup extends AnalyzerCycleGroup
{
    public static final IIssueId ISSUE_ID = CoreIssueId.DIRECTORY_CYCLE_GROUP;

    /**
     * Builds the group with only a parent, leaving scope unset and criticality false.
     */
    public DirectoryCycleGroup(NamedElement parent)
    {
        super(parent);
    }

    public DirectoryCycleGroup(NamedElement parent, NamedElement scope, boolean isCritical)
    {
        super(parent, scope, isCritical);
    }

    @Override
    public String getPresentationKind()
    {
        return "Directory cycle group";
    }

    @Override
    public String getDescription()
    {
        // Four cyclic elements give "4 cyclic directories".
        return getNumberOfCyclicElements() + " cyclic directories";
    }

    @Override
    public IIssueId getCycleGroupIssueId()
    {
        return ISSUE_ID;
    }

    @Override
    public CycleGroupKind getKind()
    {
        return CycleGroupKind.DIRECTORY_CYCLES;
    }
}
