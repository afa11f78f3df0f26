/*
 * Logical programming element in the module view of a C# model. Nested logical elements are
 * created as further instances of this same class with this one as parent, so a chain of name
 * parts becomes a tree of these elements. Direct children come from CSharpLogicalTypeHelper, as in
 * the module namespace.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.LogicalModuleProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.List;

public final class CSharpLogicalModuleProgrammingElement extends LogicalModuleProgrammingElement
{
    public CSharpLogicalModuleProgrammingElement(NamedElement parent, List<ProgrammingElement> elements, String fqNamePart)
    {
        super(parent, elements, fqNamePart);
    }

    @Override
    public void addLogicalProgrammingElement(List<ProgrammingElement> elements, String fqNamePart)
    {
        // The list and the name part must be non-empty; each call adds one new child with this
        // element as its parent.
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'create' must not be empty";
        assert fqNamePart != null && fqNamePart.length() > 0 : "Parameter 'fqNamePart' of method 'create' must not be empty";

        addChild(new CSharpLogicalModuleProgrammingElement(this, elements, fqNamePart));
    }

    @Override
    protected void createDirectChildren(List<ProgrammingElement> programmingElements)
    {
        CSharpLogicalTypeHelper.createDirectChildren(programmingElements, this);
    }
}
