/*
 * Gives C# its own final type of external logical namespace root, passing parent, external element
 * and namespace scope unchanged to the shared base without adding state.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ExternalLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.LogicalNamespaceScope;

public final class CSharpExternalLogicalNamespaceRoot extends ExternalLogicalNamespaceRoot
{
    public CSharpExternalLogicalNamespaceRoot(final NamedElement parent, final NamedElement external, final LogicalNamespaceScope scope)
    {
        super(parent, external, scope);
    }
}
