/*
 * Sorts named elements by fully qualified name through one shared INSTANCE.
 */
package com.landavex.sonargraph.core.model.element;

import java.util.Comparator;

/**
 * Compares NamedElement by full name.
 * <p/>
 * A singleton.
 */
public final class ResolutionNameComparator implements Comparator<NamedElement>
{
    public final static ResolutionNameComparator INSTANCE = new ResolutionNameComparator();

    private ResolutionNameComparator()
    {
        super();
    }

    @Override
    public int compare(NamedElement e1, NamedElement e2)
    {
        assert e1 != null : "'e1' must not be null";
        assert e2 != null : "'e2' must not be null";

        // String.compareTo is case-sensitive and works on UTF-16 code units, so ASCII uppercase
        // letters sort before lowercase ones.
        return e1.getFullyQualifiedName().compareTo(e2.getFullyQualifiedName());
    }
}
