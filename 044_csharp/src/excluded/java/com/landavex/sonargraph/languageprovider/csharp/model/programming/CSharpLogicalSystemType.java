/*
 * Builds the system-scope logical node for a C# type that may be declared across several partial
 * fragments. The node presents the children of all fragments as one set. Both getAllChildren and
 * create use one rule. Non-partial nested types and non-type members get a plain
 * LogicalSystemProgrammingElement. A nested partial type gets a merged CSharpLogicalSystemType
 * only for its first fragment, and that node in turn unites the nested type's own parts.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.LogicalSystemProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.ArrayList;
import java.util.List;

public final class CSharpLogicalSystemType extends LogicalSystemProgrammingElement
{
    public CSharpLogicalSystemType(NamedElement uniqueParent, CSharpType type)
    {
        super(uniqueParent, type);
    }

    @Override
    public List<LogicalSystemProgrammingElement> getAllChildren()
    {
        final List<LogicalSystemProgrammingElement> result = new ArrayList<>();
        // Iterates the fragments of the primary element, so a member written in any partial
        // declaration is listed here. Fragments outside the logical domain are skipped whole.
        for (final ProgrammingElement partialType : getPrimaryProgrammingElement().getParts())
        {
            if (includeInLogicalDomain(partialType))
            {
                for (final ProgrammingElement childOfPart : getDirectProgrammingElementChildren(partialType))
                {
                    if (childOfPart instanceof CSharpType)
                    {
                        final CSharpType typeChild = (CSharpType) childOfPart;
                        // A nested type declared in one piece is wrapped as is.
                        if (!typeChild.isPartial())
                        {
                            result.add(new LogicalSystemProgrammingElement(this, typeChild));
                        }
                        else if (typeChild.isFirstPartialFragment())
                        {
                            result.add(new CSharpLogicalSystemType(this, typeChild));
                        }
                    }
                    else
                    {
                        result.add(new LogicalSystemProgrammingElement(this, childOfPart));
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

        // Same decision as in getAllChildren, applied to one element that the caller has already
        // checked with includeInLogicalDomain.
        if (element instanceof CSharpType)
        {
            final CSharpType type = (CSharpType) element;
            if (!type.isPartial())
            {
                return new LogicalSystemProgrammingElement(this, type);
            }

            if (type.isFirstPartialFragment())
            {
                return new CSharpLogicalSystemType(this, type);
            }
        }
        // Reached by non-type elements and by partial fragments that are not the first.
        return new LogicalSystemProgrammingElement(this, element);
    }
}
