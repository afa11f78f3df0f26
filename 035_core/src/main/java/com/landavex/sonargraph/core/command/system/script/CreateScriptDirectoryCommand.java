/*
 * Creates a new directory for Groovy scripts under a parent directory chosen through the
 * interaction. Each run builds a fresh GroovyDirectoryData and lets the interaction fill it. Only
 * when collect returns true are the parent path and name read and passed to the Groovy extension's
 * createDirectory. The result then goes back through processCreateGroovyDirectoryResult. A static
 * helper gets a directory-name validator for a given parent from the same extension, without
 * needing a command instance. The command is not undoable.
 */
package com.landavex.sonargraph.core.command.system.script;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IGroovyExtension;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public final class CreateScriptDirectoryCommand extends SoftwareSystemBasedCommand<CreateScriptDirectoryCommand.IInteraction>
{
    public interface IInteraction extends ICommandInteraction
    {
        boolean collect(GroovyDirectoryData data);

        void processCreateGroovyDirectoryResult(OperationResult result);
    }

    public static final class GroovyDirectoryData implements ICommandInteractionData
    {
        /**
         * Both fields start null. The setters assert a non-null parent and a non-empty name, but
         * the getters return whatever is stored, null included.
         */
        private DirectoryPath m_parentDirectory;
        private String m_directoryName;

        public DirectoryPath getParentDirectory()
        {
            return m_parentDirectory;
        }

        public void setParentDirectory(final DirectoryPath parentDirectory)
        {
            assert parentDirectory != null : "Parameter 'parentDirectory' of method 'setParentDirectory' must not be null";
            m_parentDirectory = parentDirectory;
        }

        public String getDirectoryName()
        {
            return m_directoryName;
        }

        public void setDirectoryName(final String directoryName)
        {
            assert directoryName != null && directoryName.length() > 0 : "Parameter 'directoryName' of method 'setDirectoryName' must not be empty";
            m_directoryName = directoryName;
        }
    }

    /**
     * Needs a provider that already holds a software system, which is checked only by assertion.
     * The parent path is not checked here and goes straight to the extension, which builds the
     * validator.
     */
    public static ITextValidator getDirectoryNameValidator(final ISoftwareSystemProvider provider, final DirectoryPath parentDirectoryPath)
    {
        assert provider != null : "Parameter 'provider' of method 'getDirectoryNameValidator' must not be null";
        assert provider.hasSoftwareSystem() : "No system available";
        return provider.getSoftwareSystem().getExtension(IGroovyExtension.class).getDirectoryNameValidator(parentDirectoryPath);
    }

    public CreateScriptDirectoryCommand(final ISoftwareSystemProvider provider, final IInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public final ICommandId getId()
    {
        return CoreCommandId.CREATE_GROOVY_DIRECTORY;
    }

    @Override
    protected void internalRun(final IWorkerContext workerContext)
    {
        final GroovyDirectoryData data = new GroovyDirectoryData();
        // The data is read only after collect accepts. A declined collect leaves the system
        // unchanged and reports nothing to the interaction.
        if (getInteraction().collect(data))
        {
            final DirectoryPath parentDirectory = data.getParentDirectory();
            final String directoryName = data.getDirectoryName();
            final OperationResult result = getController().getSoftwareSystem().getExtension(IGroovyExtension.class).createDirectory(workerContext, parentDirectory, directoryName);
            getInteraction().processCreateGroovyDirectoryResult(result);
        }
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }
}
