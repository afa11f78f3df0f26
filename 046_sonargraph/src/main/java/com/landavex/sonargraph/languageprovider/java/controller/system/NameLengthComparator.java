/*
 * Orders named elements by name length, longest first; compare delegates to compareNameLengths, so
 * both give the same result.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.Comparator;

/**
 * Comparator to compare the length of the names of two NamedElement instances.
 */
final class NameLengthComparator implements Comparator<NamedElement>
{
    public NameLengthComparator()
    {
    }

    public int compareNameLengths(final NamedElement ne1, final NamedElement ne2)
    {
        assert ne1 != null : "Parameter 'ne1' of method 'compare' must not be null";
        assert ne2 != null : "Parameter 'ne2' of method 'compare' must not be null";

        // For example, ne1 named "abc" and ne2 named "a" give 1 - 3 = -2, so the longer name sorts
        // first; names of equal length give 0.
        return ne2.getName().length() - ne1.getName().length();
    }

    @Override
    public int compare(final NamedElement ne1, final NamedElement ne2)
    {
        return compareNameLengths(ne1, ne2);
    }
}
