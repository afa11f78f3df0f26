/*
 * Dependency issue that wraps a single dependency and fixes only its provider, the core provider
 * instance, and its issue id, WORKSPACE_DEPENDENCY_NOT_IMPLEMENTED. Everything else comes from
 * DependencyIssue.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.CoreProviderId;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.DependencyIssue;
import com.landavex.sonargraph.core.model.element.IProviderId;

public final class WorkspaceDependencyNotImplemented extends DependencyIssue
{
    public WorkspaceDependencyNotImplemented()
    {
        //default constructor for serialization
    }

    public WorkspaceDependencyNotImplemented(Dependency dependency)
    {
        // The wrapped dependency is held by the superclass; this class adds no state.
        super(dependency);
    }

    @Override
    public IProviderId getProvider()
    {
        return CoreProviderId.INSTANCE;
    }

    @Override
    public IIssueId getId()
    {
        return CoreIssueId.WORKSPACE_DEPENDENCY_NOT_IMPLEMENTED;
    }
}
