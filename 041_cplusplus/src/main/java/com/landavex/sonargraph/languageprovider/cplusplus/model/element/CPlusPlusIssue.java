/*
 * Abstract base for C/C++ issues attached to a named element; it fixes the provider, which every
 * subclass reports as the C/C++ provider singleton and cannot override.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.element;

import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementIssue;

public abstract class CPlusPlusIssue extends NamedElementIssue
{
    protected CPlusPlusIssue()
    {
        // needed for serialization
    }

    protected CPlusPlusIssue(final NamedElement element)
    {
        super(element);
    }

    @Override
    public final IProviderId getProvider()
    {
        return CPlusPlusProviderId.INSTANCE;
    }
}
