/*
 * Shared base for the module-wide and system-wide namespace cycle analyzers. It reports cycles
 * under the logical namespace cycle issue id and offers a static helper that collects the types
 * found below a namespace.
 */
package com.landavex.sonargraph.core.controller.system.analysis.cycles;

import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.LogicalNamespaceCycleGroup;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;

import java.util.ArrayList;
import java.util.List;

abstract class NamespaceCyclesAnalyzerAdapter extends CyclesAnalyzerAdapter
{
    protected NamespaceCyclesAnalyzerAdapter(IAnalyzerController controller, IConfigurableAnalyzerId analyzerId)
    {
        super(controller, analyzerId);
    }

    /**
     * For each direct child of the namespace, adds the child's primary element and then those of
     * all its descendants, keeping only the ones that are ITypes; children that are not types are
     * still searched. Example: a namespace holding class A with nested class B, followed by a
     * non-type element containing class C, yields A, B, C.
     */
    protected static final List<IType> getTypes(LogicalNamespace logicalNamespace)
    {
        assert logicalNamespace != null : "Parameter 'logicalNamespace' of method 'getNumberOfLogicalTypes' must not be null";
        final List<IType> types = new ArrayList<>();
        final List<LogicalProgrammingElement> children = logicalNamespace.getChildren(LogicalProgrammingElement.class);
        for (LogicalProgrammingElement nextTopLevel : children)
        {
            if (nextTopLevel.getPrimaryProgrammingElement() instanceof IType)
            {
                types.add((IType) nextTopLevel.getPrimaryProgrammingElement());
            }

            for (LogicalProgrammingElement next : nextTopLevel.getChildrenRecursively(LogicalProgrammingElement.class))
            {
                if (next.getPrimaryProgrammingElement() instanceof IType)
                {
                    types.add((IType) next.getPrimaryProgrammingElement());
                }
            }
        }
        return types;
    }

    @Override
    protected IIssueId getIssueId()
    {
        // Both subclasses inherit this id, so module and system namespace cycles are reported
        // under the same issue.
        return LogicalNamespaceCycleGroup.ISSUE_ID;
    }
}
