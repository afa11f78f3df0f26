/*
 * Checks that a property table filter built from a type alone, with no property name, does not
 * treat the property name of an element as its filter property.
 */
package com.landavex.sonargraph.ui.swt.base.view;

import static org.junit.Assert.assertFalse;

import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableInstanceFilter;

import org.junit.Test;

public final class AbstractPropertyTableFilterTest
{
    @Test
    public void filterWithoutPropertyNameIsNoFilterProperty()
    {
        final PropertyTableInstanceFilter filter = new PropertyTableInstanceFilter(Integer.class);
        assertFalse(filter.isFilterProperty("element", "name"));
    }
}
