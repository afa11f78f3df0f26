/*
 * Base for dependencies between two named elements, where subclasses supply the underlying
 * endpoints and everything else here is derived from them. Externality and issue suppression
 * follow the source element alone, and the qualified name joins both endpoints.
 */
package com.landavex.sonargraph.core.model.element;

import com.landavex.sonargraph.core.model.snapshot.ISnapshotDependency;
import com.landavex.sonargraph.foundation.propertyreader.Property;

public abstract class Dependency extends ElementWithIssues implements ISnapshotDependency
{
    protected Dependency()
    {
    }

    /**
     * This returns the underlying from element of this dependency
     */
    public abstract NamedElement getUnderlyingFrom();

    /**
     * This returns the underlying to element of this dependency
     */
    public abstract NamedElement getUnderlyingTo();

    @Override
    public final boolean isExternal()
    {
        return getUnderlyingFrom().isExternal();
    }

    @Override
    public final boolean ignoreIssues()
    {
        return getUnderlyingFrom().ignoreIssues();
    }

    @Property
    public final String getFullyQualifiedName()
    {
        final NamedElement from = getUnderlyingFrom();
        final NamedElement to = getUnderlyingTo();

        // A missing endpoint is printed as the word null, for example "a.B -> null", instead of
        // failing.
        return (from != null ? from.getFullyQualifiedName() : "null") + " -> " + (to != null ? to.getFullyQualifiedName() : "null");
    }

    @Property
    public String getDependencyInfo()
    {
        // Empty by default; subclasses may override it to describe the kind of dependency.
        return "";
    }
}
