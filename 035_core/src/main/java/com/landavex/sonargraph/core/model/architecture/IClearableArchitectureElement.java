/*
 * Declares a single no-argument clear() for architecture elements to implement.
 */
package com.landavex.sonargraph.core.model.architecture;

public interface IClearableArchitectureElement
{
    void clear();
}
