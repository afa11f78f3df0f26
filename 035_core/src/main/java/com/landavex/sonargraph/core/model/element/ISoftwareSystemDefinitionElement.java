/*
 * Element subtype that adds no members and only tags a type.
 */
package com.landavex.sonargraph.core.model.element;

public interface ISoftwareSystemDefinitionElement extends IElement
{
}
