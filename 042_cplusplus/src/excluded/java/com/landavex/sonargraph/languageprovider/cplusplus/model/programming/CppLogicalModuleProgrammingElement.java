/*
 * Builds the module-level logical view of C++ programming elements by wrapping raw parser elements
 * as child nodes of this same class. getAllChildren and create share one mapping. A member
 * function declaration, or a variable whose parent is a class/struct/union definition, is replaced
 * by the target of its outgoing DECLARES dependency, or kept as itself when it has none. Any other
 * element is wrapped unchanged unless its parent is a CppClassStructUnionNamespace. Every new
 * wrapper takes this node as its parent, so the tree grows one level per call.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.LogicalModuleProgrammingElement;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppDependencyType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CppLogicalModuleProgrammingElement extends LogicalModuleProgrammingElement
{
    public CppLogicalModuleProgrammingElement(NamedElement parent, ProgrammingElement element)
    {
        super(parent, element);
    }

    @Override
    public Collection<? extends ProgrammingElement> getLogicalGroup()
    {
        // The inherited logical group is passed, together with this node, to LogicalTypeHelper,
        // which produces the result.
        return LogicalTypeHelper.getLogicalGroup(this, super.getLogicalGroup());
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<NamedElement> getAllChildren()
    {
        final List<NamedElement> result = new ArrayList<NamedElement>();

        // Only the direct children of the primary programming element are visited, and a fresh
        // list of wrappers is built on every call.
        for (ProgrammingElement pe : getPrimaryProgrammingElement().getChildren(ProgrammingElement.class))
        {
            if (pe instanceof CppMemberFunctionDeclaration)
            {
                int added = 0;
                // One child is added per DECLARES target, so a declaration with two definitions
                // ends with added at 2 and yields two wrappers instead of itself.
                for (ParserDependency dep : pe.getOutgoingDependencies(CppDependencyType.DECLARES))
                {
                    final ProgrammingElement to = dep.getTo();
                    result.add(new CppLogicalModuleProgrammingElement(this, to));
                    added++;
                }

                // A declaration with no DECLARES dependency leaves added at 0, so the declaration
                // itself becomes the child.
                if (added == 0)
                {
                    result.add(new CppLogicalModuleProgrammingElement(this, pe));
                }
            }
            else if (pe instanceof CppVariable && pe.getParent() instanceof CppClassStructUnionDefinition)
            {
                // Only variables whose parent is a class/struct/union definition get this
                // declaration-to-definition redirect; other variables fall through to the last
                // branch.
                int added = 0;
                for (ParserDependency dep : pe.getOutgoingDependencies(CppDependencyType.DECLARES))
                {
                    final ProgrammingElement to = dep.getTo();
                    result.add(new CppLogicalModuleProgrammingElement(this, to));
                    added++;
                }

                if (added == 0)
                {
                    result.add(new CppLogicalModuleProgrammingElement(this, pe));
                }
            }
            else if (!(pe.getParent() instanceof CppClassStructUnionNamespace))
            {
                // Elements whose parent is a CppClassStructUnionNamespace are left out of the
                // children entirely.
                result.add(new CppLogicalModuleProgrammingElement(this, pe));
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
            // The loop body returns on its first pass, so only the first DECLARES target is used
            // here, whereas getAllChildren adds all of them.
            for (ParserDependency dep : element.getOutgoingDependencies(CppDependencyType.DECLARES))
            {
                final ProgrammingElement to = dep.getTo();
                return new CppLogicalModuleProgrammingElement(this, to);

            }

            return new CppLogicalModuleProgrammingElement(this, element);
        }
        else if (element instanceof CppVariable && element.getParent() instanceof CppClassStructUnionDefinition)
        {
            for (ParserDependency dep : element.getOutgoingDependencies(CppDependencyType.DECLARES))
            {
                final ProgrammingElement to = dep.getTo();
                return new CppLogicalModuleProgrammingElement(this, to);

            }

            return new CppLogicalModuleProgrammingElement(this, element);
        }
        else if (!(element.getParent() instanceof CppClassStructUnionNamespace))
        {
            return new CppLogicalModuleProgrammingElement(this, element);
        }

        // Null is returned for elements under a CppClassStructUnionNamespace, matching their
        // omission from getAllChildren.
        return null;

    }
}
