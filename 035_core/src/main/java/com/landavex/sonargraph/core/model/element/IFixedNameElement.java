package com.landavex.sonargraph.core.model.element;

/** Tagging interface for elements whose name cannot be modified. */
public interface IFixedNameElement
{
}
