/*
 * Adds a source root directory path, given as a TFile, to one Java module through the Java
 * workspace extension of the current software system. The module and file are fixed at
 * construction and asserted non-null. internalRun makes a single extension call with the worker
 * context and hands the OperationResult to the simple interaction's process method.
 */
package com.landavex.sonargraph.languageprovider.java.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.SimpleSoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.java.controller.system.IJavaWorkspaceExtension;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

import de.schlichtherle.truezip.file.TFile;

public final class CreateSourceRootDirectoryPathCommand extends SimpleSoftwareSystemBasedCommand
{
    /**
     * Both fields are final, so one command instance always targets the same module and file.
     */
    private final JavaModule m_module;
    private final TFile m_file;

    public CreateSourceRootDirectoryPathCommand(ISoftwareSystemProvider controller, ISimpleCommandInteraction interaction, JavaModule module, TFile file)
    {
        super(controller, interaction);

        assert module != null : "Parameter 'module' of method 'CreateSourceRootDirectoryPathCommand' must not be null";
        assert file != null : "Parameter 'file' of method 'CreateSourceRootDirectoryPathCommand' must not be null";

        m_module = module;
        m_file = file;
    }

    @Override
    public final ICommandId getId()
    {
        return JavaCommandId.CREATE_SOURCE_ROOT_DIRECTORY_PATH;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        // There is no collect step here: all input comes from the constructor, so the extension is
        // called on every run.
        final IJavaWorkspaceExtension workspaceExtension = getSoftwareSystem().getExtension(IJavaWorkspaceExtension.class);
        final OperationResult result = workspaceExtension.createSourceRootDirectoryPath(workerContext, m_module, m_file);
        getInteraction().process(result);
    }
}
