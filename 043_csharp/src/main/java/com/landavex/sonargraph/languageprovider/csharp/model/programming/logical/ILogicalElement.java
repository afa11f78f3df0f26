/*
 * A named logical element that resolves a name relative to itself, given a registry and an anchor,
 * either to another logical element or to a NamedElement. It can also present itself as a
 * NamedElement.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.logical;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;

public interface ILogicalElement
    {
    String getName();

    ILogicalElement lookup(IRegistry registry, String name, IWorkspaceDependencyElement anchor);

    NamedElement lookupElement(IRegistry registry, String name, IWorkspaceDependencyElement anchor);

    NamedElement asElement();
    }
