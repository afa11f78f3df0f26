/*
 * A root directory path that removes itself once its last child is gone. lastChildRemoved calls
 * remove(), and removeOnLastChildRemoval and isWeak both return true. Both constructors only pass
 * their arguments on to RootDirectoryPath.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.core.model.element.IFixedNameElement;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IUnmodifiableElement;
import com.landavex.sonargraph.core.model.element.NamedElement;

import de.schlichtherle.truezip.file.TFile;

/**
 * Weak RootDirectoryPath elements will be removed when the last
 * child is removed.
 */
public final class WeakRootDirectoryPath extends RootDirectoryPath implements IFixedNameElement, IUnmodifiableElement
{
    public WeakRootDirectoryPath(NamedElement parent)
    {
        super(parent);
    }

    public WeakRootDirectoryPath(IModelServiceProvider msp, NamedElement parent, TFile file)
    {
        super(msp, parent, file);
    }

    @Override
    protected void lastChildRemoved()
    {
        remove();
    }

    @Override
    public final boolean removeOnLastChildRemoval()
    {
        return true;
    }

    @Override
    public boolean isWeak() 
    {
        return true;
    }
}
