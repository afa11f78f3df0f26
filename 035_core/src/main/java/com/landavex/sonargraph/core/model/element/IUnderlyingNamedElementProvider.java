/*
 * Lets an element supply the named element used to look up its source.
 */
package com.landavex.sonargraph.core.model.element;

public interface IUnderlyingNamedElementProvider
{
    public NamedElement getNamedElementForSourceLookup();
}
