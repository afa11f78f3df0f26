/*
 * Memberless key type that INavigationState uses to store and look up values.
 */
package com.landavex.sonargraph.core.model.element;

public interface IStateData
{
    /*
     * Empty interface.
     */
}
