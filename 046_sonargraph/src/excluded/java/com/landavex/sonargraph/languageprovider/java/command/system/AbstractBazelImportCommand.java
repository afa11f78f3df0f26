/*
 * Defines the shared base for the Bazel module-detection commands. The type parameter ties each
 * command to an interaction that can present a set of import module candidates. BaseImportOptions
 * carries the test-code flag that every option object in this package inherits. Subclasses pass
 * the provider and interaction straight through to the interacting-command base.
 */
package com.landavex.sonargraph.languageprovider.java.command.system;

import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.AbstractInteractingCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;

import java.util.Set;

public abstract class AbstractBazelImportCommand<T extends AbstractBazelImportCommand.BazelImportInteraction> extends AbstractInteractingCommand<T>
{
    /**
     * Each shown command calls presentResult once after its options are collected, whether or not
     * the import succeeded.
     */
    public interface BazelImportInteraction extends ICommandInteraction
    {
        /** Present result to user. */
        void presentResult(OperationResultWithOutcome<Set<ImportModuleCandidate>> result);
    }

    /**
     * The no-arg constructor leaves includeTest at false until setIncludeTest is called.
     */
    public static class BaseImportOptions implements ICommandInteractionData
    {
        /** Flag to include test code. */
        private boolean includeTest;

        public BaseImportOptions(final boolean includeTest)
        {
            this.includeTest = includeTest;
        }

        public BaseImportOptions()
        {
        }

        public boolean isIncludeTest()
        {
            return includeTest;
        }

        public void setIncludeTest(final boolean includeTest)
        {
            this.includeTest = includeTest;
        }
    }

    public AbstractBazelImportCommand(final ISoftwareSystemProvider provider, final T interaction)
    {
        super(provider, interaction);
    }
}
