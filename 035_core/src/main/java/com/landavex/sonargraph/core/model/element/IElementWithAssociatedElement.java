/*
 * Contract for an object exposing an element together with an associated element.
 */
package com.landavex.sonargraph.core.model.element;

public interface IElementWithAssociatedElement
{
    Element getElement();

    Element getAssociatedElement();
}
