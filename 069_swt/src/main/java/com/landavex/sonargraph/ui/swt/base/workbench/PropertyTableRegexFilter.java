/*
 * Keeps only the elements whose property text contains a match for the given regular expression.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.foundation.propertyreader.IPropertyReader;
import com.landavex.sonargraph.ui.swt.base.view.AbstractPropertyTableFilter;

import java.util.regex.Pattern;

import org.eclipse.jface.viewers.Viewer;

/**
 *Filters all input that does not match the specified {@code regex}
 */
public final class PropertyTableRegexFilter<T> extends AbstractPropertyTableFilter<T>
{
    private final Pattern m_regex;

    public PropertyTableRegexFilter(String propertyName, Pattern regex, IPropertyReader<T> propertyReader)
    {
        super(propertyName, propertyReader);
        assert regex != null : "Parameter 'regex' of method 'PropertyTableRegexFilter' must not be null";

        m_regex = regex;
    }

    @Override
    public boolean select(Viewer viewer, Object parentElement, Object element)
    {
        final String textValue = getPropertyValue(element);

        // find succeeds on a match anywhere in the text, so the pattern "foo" keeps "xfooy"; an
        // element with no property text is always filtered out.
        if (textValue != null && m_regex.matcher(textValue).find())
        {
            return true;
        }

        return false;
    }
}
