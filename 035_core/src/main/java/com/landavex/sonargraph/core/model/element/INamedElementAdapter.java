package com.landavex.sonargraph.core.model.element;

import java.util.List;

/**
 * Interface to be implemented by dependencies that should be displayed as other
 * elements. The list of NamedElements is used to generate the tree structure.
 */

public interface INamedElementAdapter
{
    /**
     * This list, rather than the dependency itself, is used to build the displayed tree structure.
     */
    List<NamedElement> getAdaptedTo();
}
