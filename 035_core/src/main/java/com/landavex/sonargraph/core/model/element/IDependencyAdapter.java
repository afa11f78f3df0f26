package com.landavex.sonargraph.core.model.element;

import java.util.List;

/**
 * Interface to be implemented by virtual dependencies to hide their original
 * dependencies. If a virtual dependency implements this interface, then the
 * returned list of IDependency objects is used to generate the dependency
 * image.
 */
public interface IDependencyAdapter
{
    /**
     * This list, not the adapter's own dependencies, is what the dependency image is built from.
     */
    List<IDependency> getAdaptedTo();
}
