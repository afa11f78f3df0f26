/*
 * Cycle group for logical top-level elements, with fixed text, issue id and kind. Unlike the
 * namespace cycle group, it carries no language and persists no attributes of its own.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.resolution.CycleGroupKind;

public final class LogicalToplevelElementCycleGroup extends AnalyzerCycleGroup
{
    public final static IIssueId ISSUE_ID = CoreIssueId.LOGICAL_TOPLEVEL_ELEMENT_CYCLE_GROUP;

    /**
     * This constructor passes only the parent to the base class, with no scope or criticality.
     */
    public LogicalToplevelElementCycleGroup(final NamedElement parent)
    {
        super(parent);
    }

    public LogicalToplevelElementCycleGroup(final NamedElement parent, final NamedElement scope, final boolean isCritical)
    {
        super(parent, scope, isCritical);
    }

    @Override
    public String getPresentationKind()
    {
        return "Logical toplevel element cycle group";
    }

    @Override
    public String getDescription()
    {
        // Example: 3 cyclic elements give "3 cyclic logical toplevel elements".
        return getNumberOfCyclicElements() + " cyclic logical toplevel elements";
    }

    @Override
    public IIssueId getCycleGroupIssueId()
    {
        return ISSUE_ID;
    }

    @Override
    public CycleGroupKind getKind()
    {
        return CycleGroupKind.LOGICAL_TOPLEVEL_ELEMENT_CYCLES;
    }
}
