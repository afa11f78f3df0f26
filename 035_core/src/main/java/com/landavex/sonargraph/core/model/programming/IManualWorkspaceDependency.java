/*
 * Snapshot-stored graph edge for a manual workspace dependency; it narrows both endpoints to
 * workspace dependency elements and exposes the underlying dependency and its language.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.foundation.common.graph.INode;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotDependency;

public interface IManualWorkspaceDependency extends ISnapshotDependency, INode.IEdge
{
    @Override
    IWorkspaceDependencyElement getFrom();

    @Override
    IWorkspaceDependencyElement getTo();

    Dependency getDependency();

    Language getLanguage();
}
