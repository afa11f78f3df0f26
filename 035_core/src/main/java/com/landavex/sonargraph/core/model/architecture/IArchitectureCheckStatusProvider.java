package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.foundation.propertyreader.Property;

/**
 * Can be implemented by all Architecture Elements being part of an architecture
 */
public interface IArchitectureCheckStatusProvider
{
    @Property
    boolean isChecked();
}
