/*
 * Namespace node in the logical system view of a C# model, the system-level counterpart of the
 * module namespace. It supplies the global namespace name and separator from the C# language
 * singleton and reports the CS_NAMESPACE metric level. Child logical elements are
 * CSharpLogicalSystemProgrammingElement instances, and direct children are built by
 * CSharpLogicalTypeHelper.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.LogicalSystemNamespace;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;

import java.util.List;

public final class CSharpLogicalSystemNamespace extends LogicalSystemNamespace
{
    public CSharpLogicalSystemNamespace(NamedElement parent, String shortName)
    {
        super(parent, shortName);
    }

    @Override
    public Language getLanguage()
    {
        return CSharpLanguage.INSTANCE;
    }

    @Override
    protected String getGlobalNamespaceName()
    {
        return CSharpLanguage.INSTANCE.getGlobalNamespaceName();
    }

    @Override
    protected String getNamespaceSeparator()
    {
        return CSharpLanguage.INSTANCE.getNamespaceSeparator();
    }

    @Override
    public IMetricLevel getMetricLevel()
    {
        return CSharpMetricLevel.CS_NAMESPACE;
    }

    @Override
    public void addLogicalProgrammingElement(List<ProgrammingElement> elements, String fqNamePart)
    {
        // The elements must be non-empty and the name part at least one character long; each call
        // adds one new child under this namespace.
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'create' must not be empty";
        assert fqNamePart != null && fqNamePart.length() > 0 : "Parameter 'fqNamePart' of method 'create' must not be empty";

        addChild(new CSharpLogicalSystemProgrammingElement(this, elements, fqNamePart));
    }

    @Override
    protected void createDirectChildren(List<ProgrammingElement> programmingElements)
    {
        // Unlike the module namespace, this override asserts that the list is neither null nor
        // empty before handing it to the helper with this namespace as parent.
        assert programmingElements != null && !programmingElements.isEmpty() : "Parameter 'programmingElements' of method 'createDirectChildren' must not be empty";
        CSharpLogicalTypeHelper.createDirectChildren(programmingElements, this);
    }
}
