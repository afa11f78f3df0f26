/*
 * Namespace node in the logical module view of a C# model. It takes its global namespace name and
 * separator from the C# language singleton and reports the CS_NAMESPACE metric level. Child
 * logical elements are created as CSharpLogicalModuleProgrammingElement instances. Building direct
 * children from a list of programming elements is left to CSharpLogicalTypeHelper.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.LogicalModuleNamespace;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;

import java.util.List;

public final class CSharpLogicalModuleNamespace extends LogicalModuleNamespace
{
    public CSharpLogicalModuleNamespace(NamedElement parent, String shortName)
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
        // Both the element list and the name part must be non-empty; the new child takes this
        // namespace as its parent and is added at once.
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'create' must not be empty";
        assert fqNamePart != null && fqNamePart.length() > 0 : "Parameter 'fqNamePart' of method 'create' must not be empty";

        addChild(new CSharpLogicalModuleProgrammingElement(this, elements, fqNamePart));
    }

    @Override
    protected void createDirectChildren(List<ProgrammingElement> programmingElements)
    {
        // Passes this namespace so the helper creates the children under it.
        CSharpLogicalTypeHelper.createDirectChildren(programmingElements, this);
    }
}
