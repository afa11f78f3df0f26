package com.landavex.sonargraph.core.model.element;

/** Marks elements that cannot be modified. */
public interface IUnmodifiableElement
{
    /* Marker interface */
}
