/*
 * Keeps only the elements whose property text equals the presentation name of one of the tolerated
 * enum constants. The names are collected once in the constructor, so each select call is a single
 * set lookup on the value returned by getPropertyValue.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.foundation.propertyreader.IPropertyReader;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.ui.swt.base.view.AbstractPropertyTableFilter;

import java.util.EnumSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.Viewer;

/**
 * This filter skips all elements that are not contained in the (tolerated) {@code enums}
 */
public final class PropertyTableEnumFilter<T, E extends Enum<E> & IStandardEnumeration>
        extends AbstractPropertyTableFilter<T>
{
    private final Set<String> m_enumPresentationNames;

    public PropertyTableEnumFilter(String propertyName, EnumSet<E> toleratedEnums, IPropertyReader<T> propertyReader)
    {
        super(propertyName, propertyReader);
        assert toleratedEnums != null : "Parameter 'toleratedEnums' of method 'PropertyTableEnumViewerFilter' must not be null";

        // Matching is done on presentation names, not on the enum constants themselves, because
        // select sees only the property value as text.
        m_enumPresentationNames = toleratedEnums.stream().map(e -> e.getPresentationName()).collect(Collectors.toSet());
    }

    @Override
    public boolean select(Viewer viewer, Object parentElement, Object element)
    {
        String enumValue = getPropertyValue(element);
        // The match is exact; a value differing in case or spacing from every presentation name is
        // filtered out.
        return m_enumPresentationNames.contains(enumValue);
    }
}
