/*
 * Java-specific subclass of ExternalLogicalNamespaceRoot that adds no state or behaviour. Its
 * single constructor passes the parent, the external element and the namespace scope straight to
 * the superclass.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ExternalLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.LogicalNamespaceScope;

public final class JavaExternalLogicalNamespaceRoot extends ExternalLogicalNamespaceRoot
{
    public JavaExternalLogicalNamespaceRoot(final NamedElement parent, final NamedElement external, final LogicalNamespaceScope scope)
    {
        super(parent, external, scope);
    }
}
