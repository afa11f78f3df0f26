/*
 * Base for JFace tree content providers built around a ConditionFilter handed to
 * ContentProviderWithFilter. It fixes input-change and dispose handling as final no-ops and leaves
 * the tree navigation methods to subclasses.
 */
package com.landavex.sonargraph.ui.swt.base;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ConditionFilter;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public abstract class TreeContentProviderWithFilter<T extends NamedElement> extends ContentProviderWithFilter<T> implements ITreeContentProvider
{

    public TreeContentProviderWithFilter(ConditionFilter<T> filter)
    {
        super(filter);
    }

    /**
     * Final and empty: subclasses cannot react to input changes or disposal here.
     */
    @Override
    public final void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {
        // Do nothing here
    }

    @Override
    public final void dispose()
    {
        // Do nothing here
    }
}
