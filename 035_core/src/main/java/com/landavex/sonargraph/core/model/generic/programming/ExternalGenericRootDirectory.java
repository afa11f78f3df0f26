/*
 * A final root directory that adds no behavior to GenericRootDirectory. Its three interfaces mark
 * it as unmodifiable, as having a fixed name and as an external container.
 */
package com.landavex.sonargraph.core.model.generic.programming;

import com.landavex.sonargraph.core.model.element.IFixedNameElement;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IUnmodifiableElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IExternalContainer;

import de.schlichtherle.truezip.file.TFile;

public final class ExternalGenericRootDirectory extends GenericRootDirectory implements IUnmodifiableElement, IFixedNameElement, IExternalContainer
{
    /**
     * Takes only the parent and leaves all other setup to the one-argument superclass constructor.
     */
    public ExternalGenericRootDirectory(NamedElement parent)
    {
        super(parent);
    }

    /**
     * Binds the directory to a TrueZIP file, whose path may reach inside archives, and to the
     * given service provider.
     */
    public ExternalGenericRootDirectory(IModelServiceProvider msp, NamedElement parent, TFile file)
    {
        super(msp, parent, file);
    }
}
