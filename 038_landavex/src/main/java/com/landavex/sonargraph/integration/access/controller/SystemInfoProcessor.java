/*
 * Processor over a whole loaded report with no scope limit. Both accept methods always return
 * true, so the inherited issue and metric queries see everything, and the remaining getters pass
 * straight through to the system object. It also creates module processors over the same system
 * and reads three configuration entry lists under fixed keys.
 */
package com.landavex.sonargraph.integration.access.controller;

import com.landavex.sonargraph.integration.access.model.IAnalyzer;
import com.landavex.sonargraph.integration.access.model.IAnalyzerConfiguration;
import com.landavex.sonargraph.integration.access.model.IFeature;
import com.landavex.sonargraph.integration.access.model.IIssue;
import com.landavex.sonargraph.integration.access.model.IMetricId;
import com.landavex.sonargraph.integration.access.model.IMetricThreshold;
import com.landavex.sonargraph.integration.access.model.IModule;
import com.landavex.sonargraph.integration.access.model.INamedElement;
import com.landavex.sonargraph.integration.access.model.IPlugin;
import com.landavex.sonargraph.integration.access.model.IPluginConfiguration;
import com.landavex.sonargraph.integration.access.model.IResolution;
import com.landavex.sonargraph.integration.access.model.ISoftwareSystem;
import com.landavex.sonargraph.integration.access.model.ISystemFile;
import com.landavex.sonargraph.integration.access.model.ISystemFileElement;
import com.landavex.sonargraph.integration.access.model.internal.SoftwareSystemImpl;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class SystemInfoProcessor extends AbstractInfoProcessor implements ISystemInfoProcessor
{
    /**
     * Keys passed to getConfigurationEntries. They are package-visible, so other classes in this
     * package can read the same keys.
     */
    static final String DUPLICATE_CODE_CONFIGURATION = "DuplicateCode";
    static final String ARCHITECTURE_CHECK_CONFIGURATION = "ArchitectureCheck";
    static final String SCRIPT_RUNNER_CONFIGURATION = "ScriptRunner";

    SystemInfoProcessor(final SoftwareSystemImpl softwareSystem)
    {
        super(softwareSystem);
    }

    @Override
    protected boolean accept(final INamedElement element)
    {
        // Every element is in scope, so the metric filters in the base class keep everything.
        return true;
    }

    @Override
    protected boolean accept(final IIssue issue)
    {
        // Overrides the base check so that issues with no affected elements are kept too; the base
        // version would drop them.
        return true;
    }

    @Override
    public ISoftwareSystem getSoftwareSystem()
    {
        return getSystem();
    }

    @Override
    public Map<String, IModule> getModules()
    {
        return getSystem().getModules();
    }

    @Override
    public IModuleInfoProcessor createModuleInfoProcessor(final IModule module)
    {
        assert module != null : "Parameter 'module' of method 'createModuleInfoProcessor' must not be null";
        // The new processor shares this system object and does not copy the report.
        return new ModuleInfoProcessor(getSystem(), module);
    }

    @Override
    public List<IMetricId> getMetricIds()
    {
        return getSystem().getMetricIds();
    }

    @Override
    public List<IMetricThreshold> getMetricThresholds()
    {
        return getSystem().getMetricThresholds();
    }

    @Override
    public List<IIssue> getIssues(final Set<IIssue> issues, final Predicate<IIssue> filter)
    {
        // Works like getIssues(Predicate) but over the given set. Since every issue is accepted,
        // only the predicate narrows the result, and the order follows the set's iteration order.
        return filter(issues, filter);
    }

    @Override
    public IResolution getResolution(final IIssue issue)
    {
        return getSystem().getResolution(issue);
    }

    @Override
    public <T extends IResolution> List<T> getResolutions(final Predicate<IResolution> filter, final Class<T> resolutionClass)
    {
        assert resolutionClass != null : "Parameter 'resolutionClass' of method 'getResolutions' must not be null";
        // isInstance is checked first, so the predicate only runs on resolutions of the requested
        // type, and a null filter keeps all of them. Example: of two resolutions where only one is
        // of resolutionClass, just that one is returned, cast.
        return getSystem().getResolutions().stream().filter(r -> resolutionClass.isInstance(r) && (filter == null || filter.test(r)))
                .map(resolutionClass::cast).collect(Collectors.toList());
    }

    @Override
    public List<ISystemFile> getSystemFiles()
    {
        return getSystem().getSystemFiles();
    }

    @Override
    public List<ISystemFileElement> getSystemFileElements()
    {
        return getSystem().getSystemFileElements();
    }

    @Override
    public List<IFeature> getFeatures()
    {
        return getSystem().getFeatures();
    }

    @Override
    public List<IAnalyzer> getAnalyzers()
    {
        return getSystem().getAnalyzers();
    }

    @Override
    public List<IPlugin> getPlugins()
    {
        return getSystem().getPlugins();
    }

    @Override
    public Map<String, IAnalyzerConfiguration> getAnalyzerConfigurations()
    {
        return getSystem().getAnalyzerConfigurations();
    }

    @Override
    public Map<String, IPluginConfiguration> getPluginConfigurations()
    {
        return getSystem().getPluginConfigurations();
    }

    @Override
    public List<String> getDuplicateCodeConfigurationEntries()
    {
        return getSystem().getConfigurationEntries(DUPLICATE_CODE_CONFIGURATION);
    }

    @Override
    public List<String> getArchitectureCheckConfigurationEntries()
    {
        return getSystem().getConfigurationEntries(ARCHITECTURE_CHECK_CONFIGURATION);
    }

    @Override
    public List<String> getScriptRunnerConfigurationEntries()
    {
        return getSystem().getConfigurationEntries(SCRIPT_RUNNER_CONFIGURATION);
    }
}
