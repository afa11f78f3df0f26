/*
 * Rebuilds a balanced dependency representation during navigation by refreshing an earlier one
 * instead of creating it from scratch. It reuses the parent command's element and representation
 * handling. Its execute passes the previous representation and three collections of expanded
 * element pairs to the controller's refresh method, then stores the outcome through
 * setRepresentation. It runs as a blocking activity rather than the parent's modal one, and a
 * force flag switches equality to identity.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.foundation.activity.ActivityMode;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.Pair;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.controllerinterface.system.BalancedDependencyController;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.representation.BalancedDependencyRepresentation;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import java.util.Collection;

public final class CreateSymmetricDependencyRepresentationForNavigationCommand extends CreateSymmetricDependencyRepresentationCommand
{
    private final BalancedDependencyRepresentation previousRepresentation;
    /**
     * The incoming, internal and outgoing pair collections are stored as given, without copying,
     * and handed unchanged to the controller on execute.
     */
    private final Collection<Pair<NamedElement, NamedElement>> expandedIncoming;
    private final Collection<Pair<NamedElement, NamedElement>> expandedInternal;
    private final Collection<Pair<NamedElement, NamedElement>> expandedOutgoing;
    /**
     * When true, equals treats this command as equal only to itself.
     */
    private final boolean forceExecution;

    public CreateSymmetricDependencyRepresentationForNavigationCommand(ISoftwareSystemProvider provider, BalancedDependencyRepresentation previousRepresentation,
            NamedElement input, Collection<Pair<NamedElement, NamedElement>> expandedIncoming,
            Collection<Pair<NamedElement, NamedElement>> expandedInternal, Collection<Pair<NamedElement, NamedElement>> expandedOutgoing,
            boolean forceExecution)
    {
        super(provider, input);

        assert previousRepresentation != null : "Parameter 'previousRepresentation' of method 'CreateSymmetricDependencyRepresentationForNavigationCommand' must not be null";
        assert input != null : "Parameter 'element' of method 'CreateSymmetricDependencyRepresentationForNavigationCommand' must not be null";
        assert expandedIncoming != null : "Parameter 'expandedIncoming' of method 'CreateSymmetricDependencyRepresentationForNavigationCommand' must not be null";
        assert expandedInternal != null : "Parameter 'expandedInternal' of method 'CreateSymmetricDependencyRepresentationForNavigationCommand' must not be null";
        assert expandedOutgoing != null : "Parameter 'expandedOutgoing' of method 'CreateSymmetricDependencyRepresentationForNavigationCommand' must not be null";

        this.previousRepresentation = previousRepresentation;
        this.expandedIncoming = expandedIncoming;
        this.expandedInternal = expandedInternal;
        this.expandedOutgoing = expandedOutgoing;
        this.forceExecution = forceExecution;
    }

    @Override
    public CommandId getId()
    {
        return CoreCommandId.CREATE_BALANCED_DEPENDENCY_REPRESENTATION_FOR_NAVIGATION;
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.BLOCKING;
    }

    @Override
    protected void execute(IWorkerContext workerContext)
    {
        final BalancedDependencyController controller = getSystemProvider().getSoftwareSystem().getExtension(BalancedDependencyController.class);
        // Going through setRepresentation rather than the field keeps the parent's non-null
        // assertion and makes getRepresentation return the refreshed result.
        setRepresentation(controller.refreshBalancedDependencyRepresentation(workerContext, previousRepresentation, getElement(), expandedIncoming,
                expandedInternal, expandedOutgoing));
    }

    @Override
    public boolean equals(Object obj)
    {
        // With the flag set, two commands built from identical arguments still compare unequal, so
        // anything matching commands by equals sees each such instance as distinct; otherwise the
        // parent's equality applies.
        if (forceExecution)
        {
            if (this == obj)
            {
                return true;
            }
            return false;
        }
        return super.equals(obj);
    }
}
