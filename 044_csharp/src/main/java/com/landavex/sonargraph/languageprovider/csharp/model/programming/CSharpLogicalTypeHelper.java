/*
 * Groups C# programming elements into logical elements for an owner, merging the parts of each
 * partial type. It also numbers the parts of a partial type within a parent.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ILogicalProgrammingElementOwner;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.foundation.collections.MultipleValueMap;

import java.util.Collections;
import java.util.List;

public final class CSharpLogicalTypeHelper
{
    private CSharpLogicalTypeHelper()
    {
    }

    static void createDirectChildren(List<ProgrammingElement> programmingElements, ILogicalProgrammingElementOwner owner)
    {
        assert programmingElements != null && !programmingElements.isEmpty() : "Parameter 'programmingElements' of method 'createDirectChildren' must not be empty";
        assert owner != null : "Parameter 'owner' of method 'createDirectChildren' must not be null";

        // Collects non-external partial types by short name, so that all parts of one type are
        // added together after the loop.
        MultipleValueMap<String, ProgrammingElement> shortNameToPartials = new MultipleValueMap<>();
        for (ProgrammingElement next : programmingElements)
        {
            if ((next instanceof CSharpType) && ((CSharpType) next).isPartial() && !next.isExternal())
            {
                shortNameToPartials.put(next.getShortName(), next);
            }
            else
            {
                // Every other element, including external partial types, becomes its own logical
                // element keyed by its qualified name part.
                owner.addLogicalProgrammingElement(Collections.singletonList(next), next.getFullyQualifiedNamePart());
            }
        }
        for (String nextShortName : shortNameToPartials.keySet())
        {
            List<ProgrammingElement> nextProgrammingElements = shortNameToPartials.get(nextShortName);
            // Groups are named by short name only; for example, two parts of partial type Foo
            // become one logical element "Foo" holding both.
            owner.addLogicalProgrammingElement(nextProgrammingElements, nextShortName);
        }
    }

    public static void processNonExternalPartialType(NamedElement parent, CSharpType type)
    {
        assert parent != null : "Parameter 'parent' of method 'processNonExternalPartialType' must not be null";
        assert type != null : "Parameter 'type' of method 'processNonExternalPartialType' must not be null";

        // Starts at 1 and adds one for each partial child with the same short name, so a parent
        // already holding two such parts gives 3. If type is itself a child of parent, it is
        // counted too.
        int counter = 1;

        for (CSharpType nextType : parent.getChildren(CSharpType.class))
        {
            if (nextType.isPartial() && nextType.getShortName().equals(type.getShortName()))
            {
                counter++;
            }
        }
        type.setFqNamePartSuffixCounter(counter);
    }

}
