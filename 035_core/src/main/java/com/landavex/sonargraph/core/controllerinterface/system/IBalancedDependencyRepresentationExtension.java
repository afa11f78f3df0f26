/*
 * Builds and maintains balanced dependency representations. One is created from a root element
 * with a branch length and then grown by expanding single dependencies within it. Any
 * representation can later be removed.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.representation.BalancedDependency;
import com.landavex.sonargraph.core.model.representation.BalancedDependencyRepresentation;
import com.landavex.sonargraph.core.model.representation.IBalancedDependencyRepresentationProvider;
import com.landavex.sonargraph.core.model.representation.Representation;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

public interface IBalancedDependencyRepresentationExtension extends IBalancedDependencyRepresentationProvider
{
    BalancedDependencyRepresentation createDependencyRepresentation(IWorkerContext context, NamedElement root, int branchLength);

    void expandDependencyRepresentation(IWorkerContext context, BalancedDependencyRepresentation dependencyRepresentation,
            BalancedDependency dependency);

    /**
     * Accepts any Representation, not only balanced ones; the two flags let the caller choose
     * whether removal may be undone or cancelled.
     */
    void removeRepresentation(Representation representation, boolean allowUndo, boolean allowCancel);
}
