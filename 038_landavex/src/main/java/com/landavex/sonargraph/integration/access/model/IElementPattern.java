/*
 * Read-only pattern string tagged with an element pattern type.
 */
package com.landavex.sonargraph.integration.access.model;

public interface IElementPattern
{
    public ElementPatternType getType();

    public String getPattern();
}
