/*
 * Empty marker interface that adds no methods, only a type tag.
 */
package com.landavex.sonargraph.core.model.element;

public interface IInvisibleElement
{
}
