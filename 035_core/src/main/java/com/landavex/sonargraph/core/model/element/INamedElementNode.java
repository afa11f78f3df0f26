/*
 * Node that exposes the named element it stands for.
 */
package com.landavex.sonargraph.core.model.element;

public interface INamedElementNode
{
    NamedElement getNamedElement();
}
