/*
 * Shared base for analyzers of cycles between logical namespaces. It reports its cycle groups
 * under the logical namespace cycle group issue id, and it offers a helper that gathers every type
 * belonging to a namespace.
 */
package com.landavex.sonargraph.core.controller.system.analysis.cycles;

import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerController;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.LogicalNamespaceCycleGroup;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;

import java.util.ArrayList;
import java.util.List;

abstract class LogicalNamespaceCyclesAnalyzerAdapter extends CycleAnalyzerBase
{
    protected LogicalNamespaceCyclesAnalyzerAdapter(final AnalyzerController controller, final IConfigurableAnalyzerId analyzerId)
    {
        super(controller, analyzerId);
    }

    /**
     * Walks each direct logical child of the namespace, adding its primary element if that is an
     * IType, and then adds each such element found among that child's recursive descendants. An
     * empty namespace yields an empty list, and the result is a new mutable list.
     */
    protected final static List<IType> collectTypes(final LogicalNamespace logicalNamespace)
    {
        assert logicalNamespace != null : "Parameter 'logicalNamespace' of method 'getNumberOfLogicalTypes' must not be null";
        final List<IType> types = new ArrayList<>();
        for (final LogicalProgrammingElement nextTopLevel : logicalNamespace.getChildren(LogicalProgrammingElement.class))
        {
            if (nextTopLevel.getPrimaryProgrammingElement() instanceof IType)
            {
                types.add((IType)nextTopLevel.getPrimaryProgrammingElement());
            }

            for (final LogicalProgrammingElement next : nextTopLevel.getChildrenRecursively(LogicalProgrammingElement.class))
            {
                if (next.getPrimaryProgrammingElement() instanceof IType)
                {
                    types.add((IType)next.getPrimaryProgrammingElement());
                }
            }
        }

        return types;
    }

    @Override
    protected IIssueId getIssueId()
    {
        return LogicalNamespaceCycleGroup.ISSUE_ID;
    }
}
