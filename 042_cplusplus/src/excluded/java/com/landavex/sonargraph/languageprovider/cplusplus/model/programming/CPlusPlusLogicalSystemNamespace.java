/*
 * Adapts the generic system-level logical namespace to C++, mirroring the module-level variant
 * except for the wrapper it creates. The base class calls the overrides. The name and separator
 * come from the CPlusPlusLanguage singleton, and LogicalTypeHelper filters the primary elements.
 * Each element is wrapped in a CppLogicalSystemProgrammingElement.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.LogicalSystemNamespace;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;

import java.util.Collection;

public final class CPlusPlusLogicalSystemNamespace extends LogicalSystemNamespace
{
    public CPlusPlusLogicalSystemNamespace(NamedElement parent, NamedElement scope, String name)
    {
        super(parent, scope, name);
    }

    @Override
    protected String getGlobalNamespaceName()
    {
        return CPlusPlusLanguage.INSTANCE.getGlobalNamespaceName();
    }

    @Override
    protected String getNamespaceSeparator()
    {
        return CPlusPlusLanguage.INSTANCE.getNamespaceSeparator();
    }

    @Override
    protected Collection<ProgrammingElement> getPrimaryProgrammingElements(Collection<ProgrammingElement> programmingElements)
    {
        return LogicalTypeHelper.getPrimaryProgrammingElements(programmingElements);
    }

    @Override
    protected LogicalProgrammingElement create(LogicalNamespace parent, ProgrammingElement element)
    {
        // Each programming element placed in a system namespace gets a new wrapper, which receives
        // the namespace parent passed in by the base class.
        return new CppLogicalSystemProgrammingElement(parent, element);
    }
}
