package com.landavex.sonargraph.api;

import java.util.List;

/**
 * A component is a collection of files (source or binary) that belong
 * together and logically represent a unit of the system.
 */
public interface IComponentAccess
{
    /**
     * Name of the component independent of whether there is a name definition for it.
     * This is used to match the component name against filter patterns.
     * @return filter name
     */
    public String getFilterName();

    /**
     * True if this component matches a filter pattern that has been explicitly excluded
     * from the analysis.
     * @return true if component is excluded
     */
    public boolean isExcluded();

    /**
     * The corresponding object in the parser model that represents the component.
     * @return object representing the component.
     */
    public INamedElementAccess getRepresentingObject();

    /**
     * The source files the component consists of.
     * @return list of {@link ISourceFileAccess}.
     */
    public List<ISourceFileAccess> getSources();

    /**
     * True if this component represents the system external to the analyzed system.
     * @return true if the element is external
     */
    public boolean isExternal();
}
