/*
 * A root directory that removes itself once its last child is removed and always reports itself as
 * automatic and unmodifiable. Both constructors pass their arguments straight to the
 * root-directory base class.
 */
package com.landavex.sonargraph.core.model.generic.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IUnmodifiableElement;
import com.landavex.sonargraph.core.model.element.NamedElement;

import de.schlichtherle.truezip.file.TFile;

public final class GenericWeakRootDirectory extends GenericRootDirectory implements IUnmodifiableElement
{
    public GenericWeakRootDirectory(final NamedElement parent)
    {
        super(parent);
    }

    public GenericWeakRootDirectory(final IModelServiceProvider msp, final NamedElement parent, final TFile file)
    {
        super(msp, parent, file);
    }

    /**
     * Removes this directory as soon as its last child has been removed.
     */
    @Override
    protected void lastChildRemoved()
    {
        remove();
    }

    /**
     * Returning true advertises the same behavior that lastChildRemoved implements, so callers
     * asking this question get an answer that matches what actually happens.
     */
    @Override
    public final boolean removeOnLastChildRemoval()
    {
        return true;
    }

    /**
     * Fixed to true, consistent with the directory being removed without any explicit request.
     */
    @Override
    public boolean isAutomatic()
    {
        return true;
    }
}
