package com.landavex.sonargraph.core.model.element;

import java.util.List;

/**
 * Representation of a dependency with a virtual dependency in between.
 */
public interface IDependency
{
    /**
     * Typed as Element rather than Dependency, so the element in between may be a virtual one.
     */
    Element getDependency();

    NamedElement getFromEndPoint();

    NamedElement getToEndPoint();

    Dependency getFirstDependency();

    List<? extends Dependency> getDependencies();
}
