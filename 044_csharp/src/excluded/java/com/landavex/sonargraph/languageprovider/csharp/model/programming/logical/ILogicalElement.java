/*
 * A named element of the logical model that resolves member names through a registry in a given
 * dependency context and can expose itself as a model element.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.logical;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;

public interface ILogicalElement
{
    String getName();

    ILogicalElement lookup(IRegistry reg, String name, IWorkspaceDependencyElement context, boolean isGeneric);

    NamedElement lookupElement(IRegistry reg, String name, IWorkspaceDependencyElement context);

    NamedElement asElement();
}
