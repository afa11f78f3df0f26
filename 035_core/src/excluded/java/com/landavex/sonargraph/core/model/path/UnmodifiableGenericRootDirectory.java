/*
 * Marks a generic root directory as fixed-name and unmodifiable through the IFixedNameElement and
 * IUnmodifiableElement interfaces, adding no state or behaviour of its own; both constructors pass
 * their arguments straight to GenericRootDirectory.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.core.model.element.IFixedNameElement;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IUnmodifiableElement;
import com.landavex.sonargraph.core.model.element.NamedElement;

import de.schlichtherle.truezip.file.TFile;

public final class UnmodifiableGenericRootDirectory extends GenericRootDirectory implements IFixedNameElement, IUnmodifiableElement
{
    public UnmodifiableGenericRootDirectory(final NamedElement parent)
    {
        super(parent);
    }

    public UnmodifiableGenericRootDirectory(final IModelServiceProvider msp, final NamedElement parent, final TFile dir)
    {
        super(msp, parent, dir);
    }
}
