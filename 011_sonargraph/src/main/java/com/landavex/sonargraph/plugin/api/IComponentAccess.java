package com.landavex.sonargraph.plugin.api;

/**
 * Provides access to components of the software system.
 */
public interface IComponentAccess
{
    /**
     * @return the filter name of the component, as specified in the architecture definition.
     */
    String getFilterName();

    /**
     * @return true if this component is excluded from the analysis.
     */
    boolean isExcluded();

    /**
     * @return the associated named element.
     */
    INamedElementAccess getElement();
}
