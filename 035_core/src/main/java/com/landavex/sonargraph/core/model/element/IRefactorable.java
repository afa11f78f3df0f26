/*
 * Cloneable element type that adds no members of its own.
 */
package com.landavex.sonargraph.core.model.element;

public interface IRefactorable extends ICloneable
{
}
