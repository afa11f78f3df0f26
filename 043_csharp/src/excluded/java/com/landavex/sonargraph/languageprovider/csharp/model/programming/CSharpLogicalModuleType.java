/*
 * Builds the module-level logical view of a C# type and merges the fragments of a partial type
 * into one node. getAllChildren walks the members of each part of the primary element, and create
 * maps a single element; both follow the same rule. A non-partial nested type becomes a plain
 * logical element. A partial nested type becomes another CSharpLogicalModuleType, but only at its
 * first fragment. Every other member is wrapped directly.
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
    public CSharpLogicalModuleType(NamedElement parent, CSharpType element)
    {
        super(parent, element);
    }

    @Override
    public List<NamedElement> getAllChildren()
    {
        final List<NamedElement> result = new ArrayList<>();
        // Looping over every part gathers the members declared in any fragment into one list.
        for (ProgrammingElement type : getPrimaryProgrammingElement().getParts())
        {
            for (final ProgrammingElement member : type.getChildren(ProgrammingElement.class))
            {
                if (member instanceof CSharpType)
                {
                    final CSharpType nestedType = (CSharpType)member;
                    if (!nestedType.isPartial())
                    {
                        result.add(new LogicalModuleProgrammingElement(this, nestedType));
                        // continue skips the fragment check, which matters only for partial types.
                        continue;
                    }
                    // Later fragments of a partial nested type add nothing, so that type appears
                    // once; its own node gathers all fragments again through getParts.
                    if (nestedType.isFirstPartialFragment())
                    {
                        result.add(new CSharpLogicalModuleType(this, nestedType));
                    }
                }
                else
                {
                    result.add(new LogicalModuleProgrammingElement(this, member));
                }
            }
        }
        return result;
    }

    @Override
    protected LogicalProgrammingElement create(final ProgrammingElement element)
    {
        assert element != null : "Parameter 'element' of method 'create' must not be null";

        if (element instanceof CSharpType)
        {
            CSharpType csharpType = (CSharpType)element;
            if (!csharpType.isPartial())
            {
                return new LogicalModuleProgrammingElement(this, csharpType);
            }
            if (csharpType.isFirstPartialFragment())
            {
                return new CSharpLogicalModuleType(this, csharpType);
            }
        }

        // Reached by non-types and also by partial fragments after the first. Unlike in
        // getAllChildren, such fragments still get a plain wrapper here.
        return new LogicalModuleProgrammingElement(this, element);
    }
}
