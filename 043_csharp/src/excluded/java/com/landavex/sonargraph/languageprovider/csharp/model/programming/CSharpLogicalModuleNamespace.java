/*
 * Adapts the generic logical module namespace to C#. The namespace separator and the global
 * namespace name come from the shared C# language instance. Choosing primary elements and building
 * logical children are handed to LogicalTypeHelper. The superclass drives these hooks, and this
 * class keeps no state of its own.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.LogicalModuleNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;

import java.util.Collection;

public final class CSharpLogicalModuleNamespace extends LogicalModuleNamespace
{
    public CSharpLogicalModuleNamespace(NamedElement parent, NamedElement scope, String name)
    {
        super(parent, scope, name);
    }

    /**
     * Both naming values are read from CSharpLanguage on every call, so they match those used by
     * CSharpLogicalSystemNamespace.
     */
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
    protected Collection<ProgrammingElement> getPrimaryProgrammingElements(final Collection<ProgrammingElement> programmingElements)
    {
        return LogicalTypeHelper.getPrimaryProgrammingElements(programmingElements);
    }

    /**
     * Passes false as the third argument where CSharpLogicalSystemNamespace passes true. Apart
     * from the base class, that flag is the only difference between the two. The asserts run only
     * when assertions are enabled.
     */
    @Override
    protected LogicalProgrammingElement create(final LogicalNamespace parent, final ProgrammingElement element)
    {
        assert parent != null : "Parameter 'parent' of method 'create' must not be null";
        assert element != null : "Parameter 'element' of method 'create' must not be null";
        return LogicalTypeHelper.create(parent, element, false);
    }
}
