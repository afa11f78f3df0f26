/*
 * Declares the closure handling that visitors share: clearing registered closures, calling the
 * closures for one element, and visiting that element's children.
 */
package com.landavex.sonargraph.core.api.controller;

import com.landavex.sonargraph.core.api.model.ElementAccess;
import com.landavex.sonargraph.core.model.element.NamedElement;

public interface IBaseVisitor
{
    void removeAllClosures();

    boolean callElementClosures(final ElementAccess<? extends NamedElement> element);

    void visitChildren(final ElementAccess<? extends NamedElement> element);
}
