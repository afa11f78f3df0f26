package com.landavex.sonargraph.api.model;

/**
 * A top-level component as listed by IBaseCoreAccess.getComponents(), with getFilterName as its
 * name.
 */
public interface IComponentAccess
{
    /**
     * Returns the component's name.
     */
    String getFilterName();

    /**
     * Returns whether the component is excluded.
     */
    boolean isExcluded();

    /**
     * Returns the structure element associated with the component.
     */
    INamedElementAccess getElement();
}
