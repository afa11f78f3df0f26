/*
 * Common parent of the C/C++ issue classes. It forwards the affected element to NamedElementIssue
 * and fixes the provider to the C++ provider singleton.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.element;

import com.landavex.sonargraph.core.model.element.IIssueProviderId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementIssue;

/**
 * Base class for all issues in the C/C++ language provider.
 */
public abstract class CPlusPlusIssue extends NamedElementIssue
{
    protected CPlusPlusIssue()
    {
    }

    protected CPlusPlusIssue(NamedElement affectedElement)
    {
        super(affectedElement);
    }

    /**
     * Final, so no subclass can report a provider other than CPlusPlusProviderId.INSTANCE.
     */
    @Override
    public final IIssueProviderId getProvider()
    {
        return CPlusPlusProviderId.INSTANCE;
    }
}
