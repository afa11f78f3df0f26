/*
 * Builds balanced dependency representations from one named element down to a maximum depth, adds
 * single balanced dependencies to an existing representation, and refreshes representations.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.representation.BalancedDependency;
import com.landavex.sonargraph.core.model.representation.BalancedDependencyRepresentation;
import com.landavex.sonargraph.core.model.representation.IBalancedDependencyRepresentationProvider;
import com.landavex.sonargraph.core.model.representation.Representation;

public interface BalancedDependencyRepresentationProvider extends IBalancedDependencyRepresentationProvider
{
    BalancedDependencyRepresentation createBalancedDependencyRepresentation(IWorkerContext context, NamedElement startElement, int maxDepth);

    void addBalancedDependency(IWorkerContext context, BalancedDependencyRepresentation representation, BalancedDependency modelDependency);

    /**
     * Unlike the two methods above, this takes no worker context and accepts any Representation,
     * not only the balanced kind.
     */
    void refreshRepresentation(Representation representation, boolean onDemand, boolean isInvalidated);
}
