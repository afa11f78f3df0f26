/*
 * Contract for refreshing and clearing markers for a software system; each operation receives the
 * system provider and an event broker, and clearing can target a project or a job.
 */
package com.landavex.sonargraph.ide.eclipse.model;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.e4.core.services.events.IEventBroker;

public interface IMarkerProvider
{
    void refresh(ISoftwareSystemProvider systemProvider, IEventBroker eventBroker);

    void clear(ISoftwareSystemProvider systemProvider, IEventBroker eventBroker, IProject project);

    void clear(ISoftwareSystemProvider systemProvider, IEventBroker eventBroker, Job job);

    void refreshForSystemDiff(ISoftwareSystemProvider systemProvider, IEventBroker eventBroker);
}
