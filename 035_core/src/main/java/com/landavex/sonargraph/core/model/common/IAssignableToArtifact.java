package com.landavex.sonargraph.core.model.common;

import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.model.element.NamedElement;

/**
 * Implemented by elements that can be matched against architecture filters and assigned to
 * architectural artifacts.
 */
public interface IAssignableToArtifact
{
    public NamedElement getNamedElement();

    @Property
    public String getArchitectureFilterName();

    @Property
    public boolean isExternal();

    /**
     * @return true, if corresponding element can be assigned to an architectural artifact.
     */
    public boolean isAssignable();

    /**
     * Defaults to not excluded; implementations override to report exclusion.
     */
    @Property
    public default boolean isExcluded()
    {
        return false;
    }
}
