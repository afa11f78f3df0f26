/*
 * An Eclipse incremental project builder that turns a project's resource changes into a module
 * delta for the analysis model. The build passes through a chain of guards: the project must be a
 * recognised resource, the plugin must be initialised in the active Eclipse context, a provider
 * must have a software system open, the project name must map to a module, and that module must
 * exist in the workspace. If any guard fails, the build returns without doing any work. After
 * that, either a full traversal of the project or a visitor over the resource delta produces the
 * module delta, which is queued on the plugin's refresh info. If no delta can be produced, the
 * last built state is forgotten, so the next build gets no resource delta and falls back to a full
 * traversal. Cleaning removes only this project's markers.
 */
package com.landavex.sonargraph.ide.eclipse.plugin;

import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.ModuleDelta;
import com.landavex.sonargraph.core.model.system.dynamic.ModuleInfo;
import com.landavex.sonargraph.core.model.system.dynamic.SystemMappingInfo;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.ide.eclipse.e3.E3EclipseContext;
import com.landavex.sonargraph.ide.eclipse.jobs.EclipseProjectFilesVisitor;
import com.landavex.sonargraph.ide.eclipse.jobs.SonargraphResourceDeltaVisitor;
import com.landavex.sonargraph.ide.eclipse.jobs.marker.AbstractCreateMarkerJob;
import com.landavex.sonargraph.ide.eclipse.model.EclipseWorkspaceUtils;
import com.landavex.sonargraph.ide.eclipse.model.FileRegistry;
import com.landavex.sonargraph.ide.eclipse.model.ISonargraphEclipsePlugin;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

import java.util.Map;
import java.util.Optional;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SonargraphEclipseBuilder extends IncrementalProjectBuilder
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SonargraphEclipseBuilder.class);

    /*
     * @see org.eclipse.core.resources.IncrementalProjectBuilder#build(int, java.util.Map, org.eclipse.core.runtime.IProgressMonitor)
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    protected IProject[] build(final int kind, final Map args, final IProgressMonitor monitor) throws CoreException
    {
        final long start = System.currentTimeMillis();
        if (!EclipseWorkspaceUtils.isSonargraphResource(getProject()))
        {
            // Every return in this method is null, meaning no deltas of other projects are
            // requested for the next build.
            return null;
        }

        final ISonargraphEclipsePlugin plugin = getInitializedPlugin();
        if (plugin == null)
        {
            LOGGER.info("Sonargraph plugin not yet initialized when builder is triggered for project '{}'", getProject().getName());
            return null;
        }

        final ISoftwareSystemProvider provider = getProviderForOpenedSystem(plugin);

        if (provider == null)
        {
            LOGGER.info("No Sonargraph system available when builder is triggered for project '{}'", getProject().getName());
            return null;
        }

        final Optional<ModuleInfo> moduleInfoOpt = getSonargraphModuleOfProject(plugin, provider);
        if (!moduleInfoOpt.isPresent())
        {
            LOGGER.info("No Sonargraph module found for project '{}'", getProject().getName());
            return null;
        }

        final ModuleInfo moduleInfo = moduleInfoOpt.get();
        // The mapped module is looked up by its name among the JavaModule children of the system's
        // workspace.
        final JavaModule module = provider.getSoftwareSystem().getUniqueExistingChild(Workspace.class)
                .getUniqueChild(new NameFilter(moduleInfo.getName()), JavaModule.class);

        if (module == null)
        {
            LOGGER.error("Failed to determine Sonargraph module '{}' for project '{}'", moduleInfo.getName(), getProject().getName());
            return null;
        }

        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("-----------------------------");
            LOGGER.debug("Building project '{}', Sonargraph module '{}'", getProject().getName(), moduleInfo.getName());
        }

        // Only used for the debug log at the end.
        boolean isIncremental = false;
        final FileRegistry fileRegistry = plugin.getFileRegistry();
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("{} ms needed to prepare delta retrieval", System.currentTimeMillis() - start);
        }
        final long afterPreparation = System.currentTimeMillis();
        final ModuleDelta moduleDelta;

        // A full traversal runs for FULL_BUILD, and also for any other build kind when Eclipse
        // supplies no delta, for example on the first build or after forgetLastBuiltState.
        if (kind == FULL_BUILD)
        {
            moduleDelta = getFullDelta(plugin, provider, fileRegistry, module, moduleInfo, monitor);
        }
        else
        {
            final IResourceDelta delta = getDelta(getProject());
            if (delta == null)
            {
                moduleDelta = getFullDelta(plugin, provider, fileRegistry, module, moduleInfo, monitor);
            }
            else
            {
                isIncremental = true;
                moduleDelta = getIncrementalDelta(plugin, provider, fileRegistry, module, moduleInfo, delta, monitor);
            }
        }

        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("{} ms needed to determine delta.", System.currentTimeMillis() - afterPreparation);
        }

        if (moduleDelta != null)
        {
            // The delta is queued even when it is empty.
            plugin.getRefreshInfo().addModuleDelta(moduleDelta);
            if (!moduleDelta.isEmpty())
            {
                // Running marker-creation jobs are cancelled only when the delta carries changes;
                // an empty delta leaves them running.
                AbstractCreateMarkerJob.cancelAllJobsByClass(AbstractCreateMarkerJob.class);
            }
        }
        else
        {
            LOGGER.debug("Delta computation failed for project '{}'", getProject().getName());
            // Forgetting the state makes getDelta return null on the next build, which routes it
            // to the full-traversal branch above.
            forgetLastBuiltState();
        }

        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("{} ms needed to do {} build of project '{}'", System.currentTimeMillis() - start, isIncremental ? "an incremental" : "a full",
                    getProject().getName());
            LOGGER.debug("-----------------------------");
            LOGGER.debug("{} ms needed to determine delta.", System.currentTimeMillis() - afterPreparation);
        }

        return null;
    }

    @Override
    protected void clean(final IProgressMonitor monitor) throws CoreException
    {
        //This deletes the markers of this project only
        final ISonargraphEclipsePlugin plugin = getInitializedPlugin();
        // Nothing is done while the plugin is missing, uninitialised or stopping.
        if (plugin == null || plugin.isStopping())
        {
            return;
        }

        final ISoftwareSystemProvider provider = plugin.getSoftwareSystemProvider();
        if (provider != null)
        {
            // Uses the per-project clear, which deletes this project's markers but leaves the
            // shared issue-to-marker map as it is.
            plugin.getMarkerProvider().clear(provider, plugin.getEventBroker(), getProject());
        }
    }

    private ModuleDelta getIncrementalDelta(final ISonargraphEclipsePlugin plugin, final ISoftwareSystemProvider provider,
            final FileRegistry fileRegistry, final JavaModule module, final ModuleInfo moduleInfo, final IResourceDelta delta,
            final IProgressMonitor monitor)
    {
        assert plugin != null : "Parameter 'plugin' of method 'incrementalBuild' must not be null";
        assert provider != null : "Parameter 'provider' of method 'incrementalBuild' must not be null";
        assert fileRegistry != null : "Parameter 'fileRegistry' of method 'incrementalBuild' must not be null";
        assert module != null : "Parameter 'module' of method 'incrementalBuild' must not be null";
        assert moduleInfo != null : "Parameter 'moduleInfo' of method 'incrementalBuild' must not be null";
        assert delta != null : "Parameter 'delta' of method 'incrementalBuild' must not be null";
        assert monitor != null : "Parameter 'monitor' of method 'incrementalBuild' must not be null";

        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("BUILD INCREMENTAL: " + module.getName());
        }

        // The visitor records changed files against the module while the delta tree is walked.
        final SonargraphResourceDeltaVisitor visitor = new SonargraphResourceDeltaVisitor(provider, fileRegistry, module, monitor);
        try
        {
            delta.accept(visitor);
        }
        catch (final CoreException ex)
        {
            LOGGER.error("Failed to convert delta of project '{}'", getProject().getName(), ex);
            // A null result makes build forget its last built state, so the next build is a full
            // one.
            return null;
        }

        if (monitor.isCanceled())
        {
            // Cancellation also gives null, which build treats like a failure and forgets its
            // state.
            return null;
        }

        final ModuleDelta moduleDelta = visitor.finishDeltaCreation();
        if (LOGGER.isTraceEnabled())
        {
            LOGGER.trace("\n--------------------\nIncremental delta:\n" + moduleDelta);
        }
        return moduleDelta;
    }

    private ModuleDelta getFullDelta(final ISonargraphEclipsePlugin plugin, final ISoftwareSystemProvider provider, final FileRegistry fileRegistry,
            final JavaModule module, final ModuleInfo moduleInfo, final IProgressMonitor monitor)
    {
        assert plugin != null : "Parameter 'plugin' of method 'fullBuild' must not be null";
        assert provider != null : "Parameter 'provider' of method 'fullBuild' must not be null";
        assert fileRegistry != null : "Parameter 'fileRegistry' of method 'fullBuild' must not be null";
        assert module != null : "Parameter 'module' of method 'fullBuild' must not be null";
        assert moduleInfo != null : "Parameter 'moduleInfo' of method 'fullBuild' must not be null";
        assert monitor != null : "Parameter 'monitor' of method 'fullBuild' must not be null";

        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("BUILD FULL: " + module.getName());
        }

        final EclipseProjectFilesVisitor visitor = new EclipseProjectFilesVisitor(provider, module, monitor);
        ModuleDelta moduleDelta = null;
        try
        {
            // Visits every resource of the project, not only the changed ones.
            getProject().accept(visitor);

            if (monitor.isCanceled())
            {
                return null;
            }
            moduleDelta = visitor.finishDeltaCreation();
        }
        catch (final CoreException ex)
        {
            // The exception is only logged; null is returned, with the same effect in build as a
            // cancellation.
            LOGGER.error("Failed to determine files of project '{}'", getProject().getName(), ex);
        }
        return moduleDelta;
    }

    private Optional<ModuleInfo> getSonargraphModuleOfProject(final ISonargraphEclipsePlugin plugin, final ISoftwareSystemProvider provider)
    {
        assert plugin != null : "Parameter 'plugin' of method 'getSonargraphModuleOfProject' must not be null";
        assert provider != null : "Parameter 'provider' of method 'getSonargraphModuleOfProject' must not be null";

        final IProject project = getProject();
        if (!EclipseWorkspaceUtils.isSonargraphResource(project))
        {
            return Optional.empty();
        }

        // The module is resolved from the project name through the plugin's system mapping; an
        // unmapped name or a missing mapping gives an empty Optional.
        final SystemMappingInfo systemMapping = plugin.getSystemMapping();
        if ((project != null) && (systemMapping != null))
        {
            return systemMapping.getSonargraphModuleForExternal(project.getName());
        }

        return Optional.empty();
    }

    private ISoftwareSystemProvider getProviderForOpenedSystem(final ISonargraphEclipsePlugin plugin)
    {
        final ISoftwareSystemProvider provider = plugin.getSoftwareSystemProvider();
        if (provider == null)
        {
            return null;
        }

        // A provider with no software system loaded is treated the same as having no provider.
        if (!provider.hasSoftwareSystem())
        {
            return null;
        }

        return provider;
    }

    private ISonargraphEclipsePlugin getInitializedPlugin()
    {
        // The plugin is taken from the active Eclipse context at the time of the call; a missing
        // context gives null.
        final IEclipseContext context = E3EclipseContext.getActiveContext();
        if (context == null)
        {
            LOGGER.debug("No active eclipse context.");
            return null;
        }

        final ISonargraphEclipsePlugin plugin = context.get(ISonargraphEclipsePlugin.class);
        // The plugin is returned only once it reports itself initialised; until then builds and
        // cleans are skipped.
        if (plugin != null && plugin.isInitialized())
        {
            return plugin;
        }
        LOGGER.debug("Plugin has not been initialized");
        return null;
    }
}
