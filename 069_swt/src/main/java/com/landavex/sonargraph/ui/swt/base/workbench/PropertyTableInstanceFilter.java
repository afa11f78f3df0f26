/*
 * Hides elements that are instances of any class in a blacklist, but only while it is enabled.
 * When it is disabled, select returns true for every element. The blacklist is fixed when the
 * filter is created and is checked in order, stopping at the first class that matches.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;
import com.landavex.sonargraph.ui.swt.base.view.AbstractPropertyTableFilter;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;

public final class PropertyTableInstanceFilter extends AbstractPropertyTableFilter<Object>
{
    private final List<Class<?>> m_blacklist;
    /**
     * Starts disabled, so a new filter hides nothing until setEnabled(true) is called.
     */
    private boolean m_enabled = false;

    public PropertyTableInstanceFilter(Class<?>... blacklist)
    {
        assert blacklist != null : "Parameter 'blacklist' of method 'PropertyTableInstancFilter' must not be null";

        // Arrays.asList wraps the given array without copying it, so this list has a fixed size.
        m_blacklist = Arrays.asList(blacklist);

        assert ExceptionUtility.checkReferences(m_blacklist) : "No 'null' references expected";
    }

    public void setEnabled(boolean enabled)
    {
        m_enabled = enabled;
    }

    @Override
    public boolean select(Viewer viewer, Object parentElement, Object element)
    {
        assert element != null : "Parameter 'element' of method 'select' must not be null";

        if (m_enabled)
        {
            for (Class<?> next : m_blacklist)
            {
                assert next != null : "'next' of method 'select' must not be null";

                // isAssignableFrom also matches subclasses and implementations, so blacklisting an
                // interface hides every element that implements it.
                if (next.isAssignableFrom(element.getClass()))
                {
                    return false;
                }
            }

            return true;
        }

        return true;
    }
}
