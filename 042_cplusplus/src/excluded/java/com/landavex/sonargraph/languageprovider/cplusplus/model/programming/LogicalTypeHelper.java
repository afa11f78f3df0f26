/*
 * Static helpers that widen or filter collections of C++ programming elements. getLogicalGroup
 * widens a logical element's group with same-named elements from its logical namespace, so that
 * separate logical containers of one name are shown as one group. getPrimaryProgrammingElements
 * filters a collection so that declarations with a known definition are replaced by nothing,
 * keeping definitions and definition-less declarations. It also drops CppClassStructUnionNamespace
 * entries and keeps every other kind.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

final class LogicalTypeHelper
{
    private LogicalTypeHelper()
    {
    }

    static Collection<? extends ProgrammingElement> getLogicalGroup(LogicalProgrammingElement lpe,
            Collection<? extends ProgrammingElement> initialLogicalGroup)
    {
        assert lpe != null : "Parameter 'lpe' of method 'getLogicalGroup' must not be null";

        /*
         * Check whether this logical group should be combined with other logical containers
         */
        if (lpe.getParent() instanceof LogicalNamespace)
        {
            LogicalNamespace ns = (LogicalNamespace) lpe.getParent();
            Collection<? extends ProgrammingElement> elementsWithSameName = ns.getLogicalElementsWithSameName(lpe);
            // The group is widened only when more than one element shares the name; with just one,
            // the initial group is returned as is.
            if (elementsWithSameName.size() > 1)
            {
                // The initial group goes in first, and the LinkedHashSet keeps that order while
                // dropping elements already present.
                Set<ProgrammingElement> result = new LinkedHashSet<ProgrammingElement>();
                result.addAll(initialLogicalGroup);
                //ok, this is a namespace class that has other children with the same name
                for (ProgrammingElement pe : elementsWithSameName)
                {
                    result.add(pe);
                }
                return result;
            }
        }

        return initialLogicalGroup;
    }

    /**
     * Adds definitions and elements without definitions to the set of programming elements.
     */
    static Collection<ProgrammingElement> getPrimaryProgrammingElements(Collection<ProgrammingElement> programmingElements)
    {
        // The HashSet removes duplicates but does not keep the input order.
        Set<ProgrammingElement> resultSet = new HashSet<ProgrammingElement>();

        for (ProgrammingElement pe : programmingElements)
        {
            // Classes, routines and variables follow the same rule. A definition is kept, and a
            // declaration is kept only when getDefinition returns null. For example, a declaration
            // already linked to a definition is dropped.
            if (pe instanceof CppClassStructUnion)
            {
                CppClassStructUnion csu = (CppClassStructUnion) pe;
                if (csu.isDefinition())
                {
                    resultSet.add(pe);
                }
                else if (csu.getDefinition() == null)
                {
                    resultSet.add(pe);
                }
            }
            else if (pe instanceof CppRoutine)
            {
                CppRoutine rout = (CppRoutine) pe;
                if (rout.isDefinition())
                {
                    resultSet.add(pe);
                }
                else if (rout.getDefinition() == null)
                {
                    resultSet.add(pe);
                }
            }
            else if (pe instanceof CppVariable)
            {
                CppVariable var = (CppVariable) pe;
                if (var.isDefinition())
                {
                    resultSet.add(pe);
                }
                else if (var.getDefinition() == null)
                {
                    resultSet.add(pe);
                }
            }
            else if (pe instanceof CppTypedef)
            {
                resultSet.add(pe);
            }
            else if (pe instanceof CppClassStructUnionNamespace)
            {
                //do nothing
            }
            else
            {
                // Any element kind not matched above is kept unchanged.
                resultSet.add(pe);
            }
        }
        return resultSet;
    }
}
