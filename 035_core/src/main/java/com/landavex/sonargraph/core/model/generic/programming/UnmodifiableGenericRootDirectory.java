/*
 * Gives a generic root directory a fixed name and makes it unmodifiable by adding the
 * IFixedNameElement and IUnmodifiableElement types to GenericRootDirectory; both constructors pass
 * their arguments straight to the superclass.
 */
package com.landavex.sonargraph.core.model.generic.programming;

import com.landavex.sonargraph.core.model.element.IFixedNameElement;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IUnmodifiableElement;
import com.landavex.sonargraph.core.model.element.NamedElement;

import de.schlichtherle.truezip.file.TFile;

/**
 * Being final, no subclass can separate these two interface types from this directory kind.
 */
public final class UnmodifiableGenericRootDirectory extends GenericRootDirectory implements IFixedNameElement, IUnmodifiableElement
{
    public UnmodifiableGenericRootDirectory(NamedElement parent)
    {
        super(parent);
    }

    public UnmodifiableGenericRootDirectory(IModelServiceProvider msp, NamedElement parent, TFile file)
    {
        super(msp, parent, file);
    }
}
