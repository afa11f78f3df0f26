/*
 * Loads the stored system description from a directory and maps it onto the Java projects of the
 * Eclipse workspace. execute gathers the workspace Java projects and asks the installation's
 * dynamic system provider to load the system info. It then converts each project into a module
 * info and requests a mapping that keeps only matched modules. On success it stores the mapping
 * and a dynamic info derived from it. The getters return these stored values, so callers read them
 * only after execute has run. They stay null if loading or mapping failed.
 */
package com.landavex.sonargraph.ide.eclipse.jobs;

import com.landavex.sonargraph.core.command.common.CommandException;
import com.landavex.sonargraph.core.model.system.IDynamicSystemProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.dynamic.DynamicSystemInfo;
import com.landavex.sonargraph.core.model.system.dynamic.ModuleInfo;
import com.landavex.sonargraph.core.model.system.dynamic.SystemInfoMessageCause;
import com.landavex.sonargraph.core.model.system.dynamic.SystemMappingInfo;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.ide.eclipse.model.EclipseClassRootProvider;
import com.landavex.sonargraph.ide.eclipse.model.EclipseWorkspaceUtils;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings({"PMD.BooleanGetMethodName"})
final class ReloadSoftwareSystemTask implements ISonargraphEclipsePluginTask
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ReloadSoftwareSystemTask.class);

    private final TFile m_systemDirectory;
    private final ISoftwareSystemProvider m_provider;
    // Assigned only when the mapping in execute succeeds; otherwise it keeps its previous value,
    // which is null before the first successful run.
    private SystemMappingInfo m_mappedInfo;
    // Derived from m_mappedInfo in the same step, so the two fields are always set together.
    private DynamicSystemInfo m_systemInfo;

    public ReloadSoftwareSystemTask(ISoftwareSystemProvider provider, TFile systemDirectory)
    {
        assert provider != null : "Parameter 'provider' of method 'ReloadSystemTask' must not be null";
        assert systemDirectory != null : "Parameter 'systemDirectory' of method 'ReloadSystemTask' must not be null";

        m_provider = provider;
        m_systemDirectory = systemDirectory;
    }

    @SuppressWarnings("PMD.PrematureDeclaration")
    @Override
    public OperationResult execute(IProgressMonitor monitor) throws CommandException
    {
        final List<IProject> allJavaProjects = EclipseWorkspaceUtils.getJavaProjects();

        final OperationResult result = new OperationResult("Load system info");
        // With no Java projects there is nothing to map against, so loading is skipped and the
        // result carries only a NO_MATCHING_MODULE_FOUND error.
        if (!allJavaProjects.isEmpty())
        {
            try
            {
                final IDynamicSystemProvider dynamicSystemProvider = m_provider.getInstallation().getExtension(IDynamicSystemProvider.class);
                final OperationResultWithOutcome<DynamicSystemInfo> loadSystemInfoResult = dynamicSystemProvider
                        .loadSystemInfo(DefaultWorkerContext.INSTANCE, m_systemDirectory);
                // On a failed load, the load result itself is returned unchanged instead of the
                // "Load system info" result, and no mapping is attempted.
                if (!loadSystemInfoResult.isFailure())
                {
                    final List<ModuleInfo> eclipseProjectModuleInfos = convertProjectsToModuleInfos(allJavaProjects);
                    // MATCHED_ONLY asks the provider to keep only modules that match between the
                    // stored system and the workspace projects.
                    final OperationResultWithOutcome<SystemMappingInfo> mappingResult = dynamicSystemProvider.mapSystemInfo(m_provider,
                            loadSystemInfoResult.getOutcome(), eclipseProjectModuleInfos, new EclipseClassRootProvider(),
                            IDynamicSystemProvider.MappingType.MATCHED_ONLY);
                    // A failed mapping leaves both fields untouched, but its messages are still
                    // merged into the returned result below.
                    if (mappingResult.isSuccess())
                    {
                        m_mappedInfo = mappingResult.getOutcome();
                        m_systemInfo = EclipseWorkspaceUtils.convertToDynamicInfo(m_mappedInfo);
                    }

                    // Load messages are added before mapping messages, so the result lists them in
                    // the order the steps ran.
                    result.addMessagesFrom(loadSystemInfoResult);
                    result.addMessagesFrom(mappingResult);
                    return result;
                }
                return loadSystemInfoResult;
            }
            catch (final CoreException ex)
            {
                LOGGER.error("Failed to determine Sonargraph projects in workspace", ex);
                result.addError(SystemInfoMessageCause.PROJECT_COULD_NOT_BE_MAPPED, ex);
            }
        }
        else
        {
            result.addError(SystemInfoMessageCause.NO_MATCHING_MODULE_FOUND);
        }
        return result;
    }

    public SystemMappingInfo getMappedInfo()
    {
        return m_mappedInfo;
    }

    public DynamicSystemInfo getSystemInfo()
    {
        return m_systemInfo;
    }

    // Converts the projects in list order; if any one project throws CoreException, the whole
    // conversion stops and no partial list is returned.
    private List<ModuleInfo> convertProjectsToModuleInfos(List<IProject> eclipseProjects) throws CoreException
    {
        assert eclipseProjects != null : "Parameter 'eclipseProjects' of method 'convertProjectsToModuleInfos' must not be null";

        final List<ModuleInfo> modules = new ArrayList<>();
        for (IProject project : eclipseProjects)
        {
            modules.add(EclipseWorkspaceUtils.convertToModuleInfo(project));
        }
        return modules;
    }
}
