/*
 * Logical programming element for C# at system level that builds its children through
 * CSharpLogicalTypeHelper. The helper calls back addLogicalProgrammingElement on this owner, which
 * wraps each group of elements in a new child of this same class. As a result, the parts of a
 * partial type end up under one shared logical element.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.LogicalSystemProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.List;

public final class CSharpLogicalSystemProgrammingElement extends LogicalSystemProgrammingElement
{
    public CSharpLogicalSystemProgrammingElement(NamedElement parent, List<ProgrammingElement> programmingElements, String fqNamePart)
    {
        super(parent, programmingElements, fqNamePart);
    }

    @Override
    public void addLogicalProgrammingElement(List<ProgrammingElement> elements, String fqNamePart)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'addLogicalProgrammingElement' must not be empty";
        assert fqNamePart != null && fqNamePart.length() > 0 : "Parameter 'fqNamePart' of method 'addLogicalProgrammingElement' must not be empty";

        // Each new child is again a CSharpLogicalSystemProgrammingElement, so any grouping below
        // it follows the same C# rules.
        addChild(new CSharpLogicalSystemProgrammingElement(this, elements, fqNamePart));
    }

    protected void createDirectChildren(List<ProgrammingElement> programmingElements)
    {
        assert programmingElements != null && !programmingElements.isEmpty() : "Parameter 'programmingElements' of method 'createDirectChildren' must not be empty";
        CSharpLogicalTypeHelper.createDirectChildren(programmingElements, this);
    }
}
