/*
 * Builds a module delta for a Java module by running a scan, but only when the module has class
 * root directory children. detectDelta creates a fresh ModuleDelta on every call and hands it to a
 * ScanJob together with the provider-wide ignore directories. After the job is started, it returns
 * the delta unless the worker context reports cancellation. In every other case it returns null.
 * synchronize has no body, and getModule returns the module passed at construction.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.core.controller.system.IDeltaDetector;
import com.landavex.sonargraph.core.controller.system.LanguageProvider;
import com.landavex.sonargraph.core.model.filter.IWorkspaceFilter;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.core.model.system.ModuleDelta;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaClassRootDirectoryPath;

/**
 * A simple delta detector that creates a new module delta on each run
 * if the module has class root directories.
 */
final class JavaDeltaDetector implements IDeltaDetector
{
    private final ILanguageProvider m_provider;
    private final IWorkspaceFilter m_filter;
    private final Module m_module;

    JavaDeltaDetector(final ILanguageProvider provider, final IWorkspaceFilter filter, final Module module)
    {
        assert provider != null : "Parameter 'provider' of method 'JavaDeltaDetector' must not be null";
        assert filter != null : "Parameter 'filter' of method 'JavaDeltaDetector' must not be null";
        assert module != null : "Parameter 'module' of method 'JavaDeltaDetector' must not be null";

        m_provider = provider;
        m_filter = filter;
        m_module = module;
    }

    @Override
    public ModuleDelta detectDelta(IWorkerContext workerContext, OperationResult result, boolean changesDetectedBefore)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'detectDelta' must not be null";
        assert result != null : "Parameter 'result' of method 'detectDelta' must not be null";

        // A module without JavaClassRootDirectoryPath children skips the scan entirely and yields
        // null, the same result a canceled scan gives.
        if (m_module.hasChildren(false, JavaClassRootDirectoryPath.class))
        {
            final ModuleDelta delta = new ModuleDelta(m_provider, m_filter, m_module);
            // The delta is filled by the scan job, so it is only meaningful once start() has
            // returned.
            final ScanJob scanJob = new ScanJob(workerContext, delta, LanguageProvider.getIgnoreDirectories());
            scanJob.start();
            // Checked right after start(). On cancellation the delta is dropped and null is
            // returned.
            if (!workerContext.hasBeenCanceled())
            {
                return delta;
            }
        }
        return null;
    }

    /**
     * Has an empty body, so the result is left untouched.
     */
    @Override
    public void synchronize(OperationResult result)
    {
    }

    @Override
    public Module getModule()
    {
        return m_module;
    }
}
