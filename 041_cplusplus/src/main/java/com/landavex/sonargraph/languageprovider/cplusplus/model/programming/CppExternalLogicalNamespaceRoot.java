/*
 * C++ variant of the external logical namespace root; it passes parent, external element and scope
 * unchanged to the base class and adds no behaviour.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ExternalLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.LogicalNamespaceScope;

public final class CppExternalLogicalNamespaceRoot extends ExternalLogicalNamespaceRoot
{

    public CppExternalLogicalNamespaceRoot(NamedElement parent, NamedElement external, LogicalNamespaceScope scope)
    {
        super(parent, external, scope);
    }
}
