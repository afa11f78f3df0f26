/*
 * Creates a new directory for Groovy scripts inside a chosen parent directory of the current
 * software system. The UI supplies the parent and the name through the interaction callback; the
 * command then asks the system's GroovyScriptProvider extension to create the directory and passes
 * the outcome back to the interaction for display. runInContext fills a fresh data holder through
 * collectData and continues only when that returns true. The static validator helper lets the UI
 * check candidate names against the same extension before the command runs.
 */
package com.landavex.sonargraph.core.command.system.script;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.CommandData;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.common.CommandInteraction;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.GroovyScriptProvider;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

public final class CreateGroovyDirectoryCommand extends SoftwareSystemBasedCommand<CreateGroovyDirectoryCommand.CreateGroovyDirectoryInteraction>
{
    /**
     * Holder that the interaction fills in collectData. Both fields start null, and the setters
     * reject null (and, for the name, an empty string) only when assertions are enabled.
     */
    @SuppressWarnings("nls")
    public static final class CreateGroovyDirectoryData implements CommandData
    {
        private DirectoryPath parentDirectory;
        private String directoryName;

        public DirectoryPath getParentDirectory()
        {
            return parentDirectory;
        }

        public void setParentDirectory(DirectoryPath parentDirectory)
        {
            assert parentDirectory != null : "Parameter 'parentDirectory' of method 'setParentDirectory' must not be null";
            this.parentDirectory = parentDirectory;
        }

        public String getDirectoryName()
        {
            return directoryName;
        }

        public void setDirectoryName(String directoryName)
        {
            assert directoryName != null && directoryName.length() > 0 : "Parameter 'directoryName' of method 'setDirectoryName' must not be empty";
            this.directoryName = directoryName;
        }
    }

    public interface CreateGroovyDirectoryInteraction extends CommandInteraction
    {
        boolean collectData(CreateGroovyDirectoryData data);

        void showResult(OperationResult result);
    }

    /**
     * Looks up the GroovyScriptProvider extension on the current system and returns its name
     * validator for the given parent. A present system is required and asserted, but
     * parentDirectoryPath is passed on without any check.
     */
    public static ITextValidator getDirectoryNameValidator(ISoftwareSystemProvider provider, DirectoryPath parentDirectoryPath)
    {
        assert provider != null : "Parameter 'provider' of method 'getDirectoryNameValidator' must not be null";
        assert provider.hasSoftwareSystem() : "No system available";

        final SoftwareSystem softwareSystem = provider.getSoftwareSystem();
        final GroovyScriptProvider groovyExtension = softwareSystem.getExtension(GroovyScriptProvider.class);
        return groovyExtension.getDirectoryNameValidator(parentDirectoryPath);
    }

    public CreateGroovyDirectoryCommand(ISoftwareSystemProvider provider, CreateGroovyDirectoryInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public final CommandId getDescriptor()
    {
        return CoreCommandId.CREATE_GROOVY_DIRECTORY;
    }

    @Override
    protected void runInContext(IWorkerContext workerContext)
    {
        final CreateGroovyDirectoryData data = new CreateGroovyDirectoryData();
        // A false return from collectData ends the command without creating anything and without
        // calling showResult.
        if (getInteraction().collectData(data))
        {
            final DirectoryPath parentDirectory = data.getParentDirectory();
            final String directoryName = data.getDirectoryName();
            // Resolves the system and its extension at run time rather than at construction, and
            // hands the worker context straight through to the extension.
            final OperationResult result = getProvider().getSoftwareSystem().getExtension(GroovyScriptProvider.class)
                    .createScriptDirectory(workerContext, parentDirectory, directoryName);
            getInteraction().showResult(result);
        }
    }

    /**
     * Directory creation is never recorded for undo.
     */
    @Override
    public boolean isUndoable()
    {
        return false;
    }
}
