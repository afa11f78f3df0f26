/*
 * Callback contract for lifecycle events of a SoftwareSystem: created, opened, component model
 * modified, refactorings applied, issues modified, cleared and closed. Every method has a default
 * body that only asserts its non-null parameters. An implementation can therefore override just
 * the events it needs, and with assertions disabled the defaults do nothing.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.path.IModificationTrigger;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import java.util.EnumSet;

public interface SoftwareSystemListener
{
    /**
     * Only created and closed receive no IWorkerContext. Every other callback except
     * issuesModified is given one for its work.
     */
    public default void created(SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'created' must not be null";
    }

    public default void opened(IWorkerContext workerContext, SoftwareSystem softwareSystem)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'opened' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'opened' must not be null";
    }

    public default void componentModelModified(IWorkerContext workerContext, SoftwareSystem softwareSystem)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'componentModelModified' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'componentModelModified' must not be null";
    }

    public default void refactoringsApplied(IWorkerContext workerContext, SoftwareSystem softwareSystem)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'refactoringsApplied' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'refactoringsApplied' must not be null";
    }

    /**
     * modificationTrigger is the one parameter the default does not assert as non-null, so an
     * override should not assume it is set. The EnumSet tells which kinds of Modification
     * occurred.
     */
    public default void issuesModified(SoftwareSystem softwareSystem, IModificationTrigger modificationTrigger,
            EnumSet<Modification> modification)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'issuesModified' must not be null";
        assert modification != null : "Parameter 'modification' of method 'issuesModified' must not be null";
    }

    public default void cleared(IWorkerContext workerContext, SoftwareSystem softwareSystem)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'cleared' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'cleared' must not be null";
    }

    /**
     * The default only checks that a system was passed. An implementation overrides it to drop
     * whatever it kept for that system.
     */
    public default void closed(SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'closed' must not be null";
    }
}
