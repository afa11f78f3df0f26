package com.landavex.sonargraph.languageprovider.csharp.model.element;

import com.landavex.sonargraph.core.model.element.NamedElement;

/**
 * An element that stands for a C# namespace: a namespace fragment, or the global namespace of a
 * source file or an assembly.
 */
public interface ICSharpNamespaceFragment
{
    NamedElement getNamedElement();

    boolean isGlobalNamespace();

    String getNamespaceName();

    /**
     * Null for the global namespace.
     */
    ICSharpNamespaceFragment getNamespaceParent();
}
