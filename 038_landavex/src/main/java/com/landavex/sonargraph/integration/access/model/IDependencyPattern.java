/*
 * Read-only pair of from and to pattern strings, tagged with a dependency pattern type.
 */
package com.landavex.sonargraph.integration.access.model;

public interface IDependencyPattern
{
    public DependencyPatternType getType();

    public String getFromPattern();

    public String getToPattern();
}
