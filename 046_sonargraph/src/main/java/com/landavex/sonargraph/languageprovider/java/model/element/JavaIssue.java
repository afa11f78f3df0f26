/*
 * Base for the Java provider's issues, adding only the provider to the description handling
 * inherited from IssueWithDescription.
 */
package com.landavex.sonargraph.languageprovider.java.model.element;

import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.IssueWithDescription;
import com.landavex.sonargraph.core.model.element.NamedElement;

public abstract class JavaIssue extends IssueWithDescription
{
    /** Don't remove! Used during retrieval! */
    protected JavaIssue()
    {
    }

    protected JavaIssue(NamedElement element, String description)
    {
        super(element, description);
    }

    /**
     * Final, so every subclass reports JavaProviderId.INSTANCE and none can override it.
     */
    @Override
    public final IProviderId getProvider()
    {
        return JavaProviderId.INSTANCE;
    }
}
