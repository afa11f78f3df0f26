/*
 * Contract for a predicate that decides whether a given Resolution is accepted.
 */
package com.landavex.sonargraph.core.model.element;

public interface IResolutionFilter
{
    boolean accept(Resolution resolution);
}
