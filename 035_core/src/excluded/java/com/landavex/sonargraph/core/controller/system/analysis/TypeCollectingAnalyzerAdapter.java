/*
 * Adds to the cycle analyzer a static helper that collects the types of one logical namespace. For
 * each direct logical programming element child, it keeps the primary element if that is a type,
 * then does the same for every element nested below that child. All of them are returned in one
 * fresh list.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;

import java.util.ArrayList;
import java.util.List;

abstract class TypeCollectingAnalyzerAdapter extends AbstractCycleAnalyzer
{
    protected TypeCollectingAnalyzerAdapter(IAnalyzerController controller, IConfigurableAnalyzerId analyzerId)
    {
        super(controller, analyzerId);
    }

    protected final static List<IType> getLogicalTypes(LogicalNamespace logicalNamespace)
    {
        assert (logicalNamespace != null) : "Parameter 'logicalNamespace' of method 'getNumberOfLogicalTypes' must not be null";

        // A new list is built on every call. It is empty when no primary element is a type.
        final List<IType> types = new ArrayList<>();

        // Collect the types of the top-level elements and of all their nested elements
        for (final LogicalProgrammingElement nextTopLevel : logicalNamespace.getChildren(LogicalProgrammingElement.class))
        {
            if (nextTopLevel.getPrimaryProgrammingElement() instanceof IType)
            {
                types.add((IType) nextTopLevel.getPrimaryProgrammingElement());
            }

            // Example: for a namespace holding class A with nested class B and a method m, the
            // list becomes [A, B]. m is left out unless its primary element is an IType.
            for (final LogicalProgrammingElement next : nextTopLevel.getChildrenRecursively(LogicalProgrammingElement.class))
            {
                if (next.getPrimaryProgrammingElement() instanceof IType)
                {
                    types.add((IType) next.getPrimaryProgrammingElement());
                }
            }
        }

        return types;
    }
}
