/*
 * Serves as the common base for analyzers that report logical namespace cycles, supplying their
 * issue id and a helper that gathers types. The helper walks each top-level child of a namespace
 * and every descendant of it, and keeps the elements whose primary programming element is an
 * IType.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.LogicalNamespaceCycleGroup;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;

import java.util.ArrayList;
import java.util.List;

abstract class AbstractNamespaceAnalyzer extends CycleAnalyzerAdapter {
    protected AbstractNamespaceAnalyzer(IAnalyzerController installationController, IConfigurableAnalyzerId analyzerId) {
        super(installationController, analyzerId);
    }

    /**
     * Returns a new list that the caller owns, with each top-level element placed before its own
     * descendants. An empty namespace gives an empty list.
     */
    protected static final List<IType> collectTypes(LogicalNamespace logicalNamespace) {
        assert logicalNamespace != null : "Parameter 'logicalNamespace' of method 'getNumberOfLogicalTypes' must not be null";
        final List<IType> types = new ArrayList<>();

        //Including the one at top level
        for (final LogicalProgrammingElement nextTopLevel : logicalNamespace.getChildren(LogicalProgrammingElement.class)) {
            // The top-level element is tested here, apart from the recursive loop, so that types
            // declared directly in the namespace are also kept.
            if (nextTopLevel.getPrimaryProgrammingElement() instanceof IType) {
                types.add((IType) nextTopLevel.getPrimaryProgrammingElement());
            }
            for (final LogicalProgrammingElement next : nextTopLevel.getChildrenRecursively(LogicalProgrammingElement.class)) {
                if (next.getPrimaryProgrammingElement() instanceof IType) {
                    types.add((IType) next.getPrimaryProgrammingElement());

                }
            }
        }

        return types;
    }

    @Override
    protected IIssueId getIssueId() {
        return LogicalNamespaceCycleGroup.ISSUE_ID;
    }
}
