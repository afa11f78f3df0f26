/*
 * Predicate over a fully qualified path string, plus a strength flag.
 */
package com.landavex.sonargraph.core.model.architecture;

public interface IComponentFilter
{
    boolean matches(String fqPath);

    boolean isStrong();
}
