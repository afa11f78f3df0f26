/*
 * A C++ namespace node at system scope in the logical model, which supplies the C++ language, its
 * global namespace name, its separator and its metric level. It builds its children just like the
 * module-scope variant: CPlusPlusLogicalTypeHelper groups the elements by name and calls back
 * addLogicalProgrammingElement for each group. Here, though, every group is wrapped in a
 * CppLogicalSystemProgrammingElement.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.LogicalSystemNamespace;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;

import java.util.List;

public final class CPlusPlusLogicalSystemNamespace extends LogicalSystemNamespace
{
    public CPlusPlusLogicalSystemNamespace(NamedElement parent, String shortName)
    {
        super(parent, shortName);
    }

    public Language getLanguage()
    {
        return CPlusPlusLanguage.INSTANCE;
    }

    protected String getGlobalNamespaceName()
    {
        return CPlusPlusLanguage.INSTANCE.getGlobalNamespaceName();
    }

    protected String getNamespaceSeparator()
    {
        return CPlusPlusLanguage.INSTANCE.getNamespaceSeparator();
    }

    /**
     * Shares the namespace metric level with the module-scope variant, so metrics for both scopes
     * land on the same level.
     */
    public IMetricLevel getMetricLevel()
    {
        return CPlusPlusMetricLevel.CPP_NAMESPACE;
    }

    @Override
    public void addLogicalProgrammingElement(List<ProgrammingElement> elements, String fqNamePart)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'addLogicalProgrammingElement' must not be empty";
        assert fqNamePart != null && fqNamePart.length() > 0 : "Parameter 'fqNamePart' of method 'addLogicalProgrammingElement' must not be empty";

        addChild(new CppLogicalSystemProgrammingElement(this, elements, fqNamePart));
    }

    protected void createDirectChildren(List<ProgrammingElement> programmingElements)
    {
        assert programmingElements != null && !programmingElements.isEmpty() : "Parameter 'programmingElements' of method 'createDirectChildren' must not be empty";

        // Passing this object as the owner routes every resulting group back through
        // addLogicalProgrammingElement.
        CPlusPlusLogicalTypeHelper.createDirectChildren(programmingElements, this);
    }
}
