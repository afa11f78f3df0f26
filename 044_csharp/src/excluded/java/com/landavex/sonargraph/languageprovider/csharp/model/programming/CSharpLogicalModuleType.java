/*
 * Builds the module-scope logical node for a C# type whose declaration may be split into partial
 * fragments, so that the node covers every fragment. getAllChildren walks each part of the primary
 * element and wraps its direct children. create wraps one element by the same rule. Under both, a
 * nested partial type gets a merged CSharpLogicalModuleType only from its first fragment, so it
 * appears once rather than once per fragment.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.LogicalModuleProgrammingElement;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.ArrayList;
import java.util.List;

public final class CSharpLogicalModuleType extends LogicalModuleProgrammingElement
{

    public CSharpLogicalModuleType(NamedElement uniqueParent, CSharpType type)
    {
        super(uniqueParent, type);
    }

    @Override
    public List<LogicalModuleProgrammingElement> getAllChildren()
    {
        final List<LogicalModuleProgrammingElement> result = new ArrayList<>();
        // Children are gathered from every part returned by getParts() and not only from the
        // primary element, so members declared in any fragment end up under this one logical node.
        // Parts that includeInLogicalDomain rejects contribute nothing.
        for (final ProgrammingElement partialType : getPrimaryProgrammingElement().getParts())
        {
            if (includeInLogicalDomain(partialType))
            {
                for (final ProgrammingElement childOfPart : getDirectProgrammingElementChildren(partialType))
                {
                    if (childOfPart instanceof CSharpType)
                    {
                        final CSharpType typeChild = (CSharpType) childOfPart;
                        // For example, nested partial type Inner declared in two fragments: the
                        // first fragment yields a CSharpLogicalModuleType, which later collects
                        // Inner's children from both parts. The second fragment adds nothing, so
                        // Inner is listed once.
                        if (!typeChild.isPartial())
                        {
                            result.add(new LogicalModuleProgrammingElement(this, typeChild));
                        }
                        else if (typeChild.isFirstPartialFragment())
                        {
                            result.add(new CSharpLogicalModuleType(this, typeChild));
                        }
                    }
                    else
                    {
                        // Members that are not C# types, such as methods or fields, are wrapped
                        // directly with no partial handling.
                        result.add(new LogicalModuleProgrammingElement(this, childOfPart));
                    }
                }
            }
        }
        return result;
    }

    @Override
    protected LogicalProgrammingElement create(ProgrammingElement element)
    {
        assert element != null : "Parameter 'element' of method 'create' must not be null";
        assert includeInLogicalDomain(element) : "Not included: " + element;

        // Applies the same three-way choice as getAllChildren to a single element.
        if (element instanceof CSharpType)
        {
            final CSharpType type = (CSharpType) element;
            if (!type.isPartial())
            {
                return new LogicalModuleProgrammingElement(this, type);
            }

            if (type.isFirstPartialFragment())
            {
                return new CSharpLogicalModuleType(this, type);
            }
        }
        // A partial fragment other than the first, and any non-type element, both reach this plain
        // wrapper.
        return new LogicalModuleProgrammingElement(this, element);
    }
}
