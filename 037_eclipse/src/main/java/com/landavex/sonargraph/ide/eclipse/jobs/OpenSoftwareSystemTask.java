/*
 * Opens a software system synchronously for the plugin and returns the collected outcome. execute
 * first clears Sonargraph resource properties on the workspace root and stops with a warning when
 * the dynamic system has no modules. Otherwise it tags resources from the reduced mapping info and
 * runs OpenSoftwareSystemCommand. The anonymous interaction supplies the open data and copies the
 * command's result into the returned OperationResult. A CommandException captured by
 * JobsCommandResultConsumer is rethrown, and if opening failed with no system present, the
 * properties are cleared again.
 */
package com.landavex.sonargraph.ide.eclipse.jobs;

import com.landavex.sonargraph.core.command.common.CommandException;
import com.landavex.sonargraph.core.command.system.AbstractOpenCommand;
import com.landavex.sonargraph.core.command.system.OpenSoftwareSystemCommand;
import com.landavex.sonargraph.core.command.system.SaveSoftwareSystemCommand;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.IModificationOnSave;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.dynamic.DynamicSystemInfo;
import com.landavex.sonargraph.core.model.system.dynamic.SystemInfoMessageCause;
import com.landavex.sonargraph.core.model.system.dynamic.SystemMappingInfo;
import com.landavex.sonargraph.core.model.workspace.IFilePathListener;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ide.eclipse.foundation.common.EclipseWorkerContext;
import com.landavex.sonargraph.ide.eclipse.model.EclipseWorkspaceUtils;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;

final class OpenSoftwareSystemTask implements ISonargraphEclipsePluginTask
{
    /**
     * All five arguments must be non-null, which is asserted. They are only read, so each execute
     * call rebuilds its result and interaction from the same values.
     */
    public OpenSoftwareSystemTask(ISoftwareSystemProvider provider, IFilePathListener filePathListener, TFile systemDirectory,
            DynamicSystemInfo dynamicSystem, SystemMappingInfo reducedMappingInfo)
    {
        assert provider != null : "Parameter 'provider' of method 'OpenTask' must not be null";
        assert filePathListener != null : "Parameter 'filePathListener' of method 'OpenSoftwareSystemTask' must not be null";
        assert systemDirectory != null : "Parameter 'systemDirectory' of method 'OpenTask' must not be null";
        assert dynamicSystem != null : "Parameter 'dynamicSystem' of method 'OpenTask' must not be null";
        assert reducedMappingInfo != null : "Parameter 'reducedMappingInfo' of method 'OpenSoftwareSystemTask' must not be null";

        m_provider = provider;
        m_filePathListener = filePathListener;
        m_systemDirectory = systemDirectory;
        m_dynamicSystem = dynamicSystem;
        m_reducedMappingInfo = reducedMappingInfo;
    }

    @Override
    public OperationResult execute(IProgressMonitor monitor) throws CommandException
    {
        assert monitor != null : "Parameter 'monitor' of method 'execute' must not be null";

        // Clearing first keeps properties from an earlier system from mixing with the ones added
        // for this system.
        EclipseWorkspaceUtils.clearSonargraphResourceProperties(ResourcesPlugin.getWorkspace().getRoot());

        final OperationResult openResult = new OperationResult("Opening system '" + m_dynamicSystem.getName() + "'");

        // With no modules the command never runs: the result carries only this warning, and the
        // workspace stays cleared.
        if (m_dynamicSystem.getModules().isEmpty())
        {
            openResult.addWarning(SystemInfoMessageCause.NO_MATCHING_MODULE_FOUND, "System does not contain any modules");
            return openResult;
        }

        // The properties are added before the open so they are already present during it. The
        // failure branch further down removes them again.
        EclipseWorkspaceUtils.addSonargraphResourceProperty(m_reducedMappingInfo);

        final AbstractOpenCommand.IOpenInteraction interaction = new AbstractOpenCommand.IOpenInteraction()
        {

            @Override
            public boolean processSaveResult(OperationResult result)
            {
                // Accepts every save result, so save outcomes never stop the command.
                return true;
            }

            @Override
            public Map<IModifiableFile, IModificationOnSave> aboutToSave(SoftwareSystem system,
                    List<IModifiableFile> toBeSaved)
            {
                assert system != null : "Parameter 'system' of method 'aboutToSave' must not be null";
                assert toBeSaved != null : "Parameter 'toBeSaved' of method 'aboutToSave' must not be null";

                // The empty map means no modifications are applied to files being saved.
                return Collections.emptyMap();
            }

            @Override
            public boolean closeSoftwareSystem()
            {
                assert false : "Run CloseSoftwareSystemJob before opening a new system to ensure that all resource properties and markers are correctly cleared";
                // When assertions are disabled, this simply agrees to close.
                return true;
            }

            @Override
            public boolean collectSaveData(SaveSoftwareSystemCommand.ModifiableFilesToBeSavedData data)
            {
                return true;
            }

            @Override
            public INavigationState getNavigationState()
            {
                // Do nothing
                return null;
            }

            @Override
            public boolean collectOpenData(AbstractOpenCommand.OpenData data)
            {
                assert data != null : "Parameter 'data' of method 'collect' must not be null";
                // Supplies the stored directory, dynamic system and listener. It opens with
                // READ_SNAPSHOT and DISABLE_WORKSPACE_FILTER, and returning true lets the open
                // proceed.
                data.setLocation(m_systemDirectory);
                data.setDynamicSystemInfo(m_dynamicSystem);
                data.setFlags(EnumSet.of(ISoftwareSystemProvider.OpenOption.READ_SNAPSHOT,
                        ISoftwareSystemProvider.OpenOption.DISABLE_WORKSPACE_FILTER));
                data.setListener(m_filePathListener);
                return true;
            }

            @Override
            public void processOpenResult(OperationResult result)
            {
                // Copies both the messages and the success flag into the captured openResult, so
                // execute returns the command's own verdict. If this is never called, openResult
                // keeps its initial state.
                openResult.addMessagesFrom(result);
                openResult.setIsSuccess(result.isSuccess());
            }

            @Override
            public boolean confirmSystemSaveDueToExternalFileChangesOnOpen(boolean hasUndoHistory)
            {
                // Do nothing
                return false;
            }

            @Override
            public void processSaveResultDueToExternalFileChangesOnOpen(OperationResult saveResult)
            {
                // Do nothing
            }
        };

        final OpenSoftwareSystemCommand open = new OpenSoftwareSystemCommand(m_provider, interaction, false);
        final JobsCommandResultConsumer consumer = new JobsCommandResultConsumer();
        // The consumer stores any CommandException instead of letting it propagate, so it is
        // checked explicitly right after the run.
        open.runSynchronouslyAndConsumeDirectly(new EclipseWorkerContext(monitor), consumer);

        if (consumer.getException().isPresent())
        {
            throw consumer.getException().get();
        }
        // Properties are removed only when opening failed and no system is loaded. A failure that
        // still leaves a system open keeps them.
        if (openResult.isFailure() && !m_provider.hasSoftwareSystem())
        {
            //remove info since opening failed
            EclipseWorkspaceUtils.clearSonargraphResourceProperties(ResourcesPlugin.getWorkspace().getRoot());
        }

        return openResult;
    }

    private final ISoftwareSystemProvider m_provider;
    private final TFile m_systemDirectory;
    private final DynamicSystemInfo m_dynamicSystem;
    private final SystemMappingInfo m_reducedMappingInfo;
    final private IFilePathListener m_filePathListener;
}
