/*
 * Base for dependency issues raised by the core: subclasses supply the issue id, while the
 * provider is fixed to CoreProviderId.INSTANCE and cannot be overridden.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.model.element.CoreProviderId;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.DependencyIssueWithDescription;
import com.landavex.sonargraph.core.model.element.IProviderId;

public abstract class CoreDependencyIssue extends DependencyIssueWithDescription
{
    /**
     * Leaves element and description to the superclass's no-argument constructor.
     */
    public CoreDependencyIssue()
    {
    }

    public CoreDependencyIssue(Dependency element, String description)
    {
        super(element, description);
    }

    @Override
    public final IProviderId getProvider()
    {
        return CoreProviderId.INSTANCE;
    }
}
