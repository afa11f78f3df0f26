/*
 * Builds the system-level logical view of C++ programming elements by wrapping raw parser elements
 * as child nodes of this same class. getAllChildren and create share one mapping. A member
 * function declaration, or a variable whose parent is a class/struct/union definition, is swapped
 * for the target of its outgoing DECLARES dependency, or kept as itself when there is none. Other
 * elements are wrapped as they are unless their parent is a CppClassStructUnionNamespace. Each
 * wrapper takes this node as its parent, so children are produced one level per call.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.LogicalSystemProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppDependencyType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CppLogicalSystemProgrammingElement extends LogicalSystemProgrammingElement
{
    public CppLogicalSystemProgrammingElement(NamedElement parent, ProgrammingElement element)
    {
        super(parent, element);
    }

    @Override
    public Collection<? extends ProgrammingElement> getLogicalGroup()
    {
        // The inherited logical group and this node are handed to LogicalTypeHelper, whose answer
        // is returned unchanged.
        return LogicalTypeHelper.getLogicalGroup(this, super.getLogicalGroup());
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<NamedElement> getAllChildren()
    {
        final List<NamedElement> result = new ArrayList<NamedElement>();

        // Walks only the direct children of the primary programming element and rebuilds the
        // wrapper list on each call.
        for (ProgrammingElement pe : getPrimaryProgrammingElement().getChildren(ProgrammingElement.class))
        {
            if (pe instanceof CppMemberFunctionDeclaration)
            {
                int added = 0;
                // Each DECLARES target becomes its own child, so two definitions give two wrappers
                // and added ends at 2.
                for (ParserDependency dep : pe.getOutgoingDependencies(CppDependencyType.DECLARES))
                {
                    final ProgrammingElement to = dep.getTo();
                    result.add(new CppLogicalSystemProgrammingElement(this, to));
                    added++;
                }

                // When added stays 0 the declaration has no DECLARES target, so the declaration
                // itself is wrapped.
                if (added == 0)
                {
                    result.add(new CppLogicalSystemProgrammingElement(this, pe));
                }
            }
            else if (pe instanceof CppVariable && pe.getParent() instanceof CppClassStructUnionDefinition)
            {
                // Same redirect as for member function declarations, but only for variables that
                // sit directly in a class/struct/union definition.
                int added = 0;
                for (ParserDependency dep : pe.getOutgoingDependencies(CppDependencyType.DECLARES))
                {
                    final ProgrammingElement to = dep.getTo();
                    result.add(new CppLogicalSystemProgrammingElement(this, to));
                    added++;
                }

                if (added == 0)
                {
                    result.add(new CppLogicalSystemProgrammingElement(this, pe));
                }
            }
            else if (!(pe.getParent() instanceof CppClassStructUnionNamespace))
            {
                // Skips children whose parent is a CppClassStructUnionNamespace.
                result.add(new CppLogicalSystemProgrammingElement(this, pe));
            }
        }

        return result;
    }

    @Override
    protected LogicalProgrammingElement create(final ProgrammingElement element)
    {
        assert element != null : "Parameter 'element' of method 'create' must not be null";

        //jump immediately over ProgrammingElementDeclarations, if one is element - add respectively the definitions
        if (element instanceof CppMemberFunctionDeclaration)
        {
            // Returns inside the first iteration, so at most one DECLARES target is used, unlike
            // getAllChildren.
            for (ParserDependency dep : element.getOutgoingDependencies(CppDependencyType.DECLARES))
            {
                final ProgrammingElement to = dep.getTo();
                return new CppLogicalSystemProgrammingElement(this, to);

            }

            return new CppLogicalSystemProgrammingElement(this, element);
        }
        else if (element instanceof CppVariable && element.getParent() instanceof CppClassStructUnionDefinition)
        {
            for (ParserDependency dep : element.getOutgoingDependencies(CppDependencyType.DECLARES))
            {
                final ProgrammingElement to = dep.getTo();
                return new CppLogicalSystemProgrammingElement(this, to);

            }

            return new CppLogicalSystemProgrammingElement(this, element);
        }
        else if (!(element.getParent() instanceof CppClassStructUnionNamespace))
        {
            return new CppLogicalSystemProgrammingElement(this, element);
        }

        // Elements under a CppClassStructUnionNamespace get no wrapper, consistent with
        // getAllChildren leaving them out.
        return null;

    }
}
