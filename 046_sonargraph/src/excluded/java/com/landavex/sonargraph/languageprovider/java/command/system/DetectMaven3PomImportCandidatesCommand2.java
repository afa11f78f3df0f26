/*
 * Detects Maven 3 import candidates for one POM file as a cancelable command. When it runs, it
 * first asks the interaction to confirm and fill in the import options. It then hands the POM and
 * those options to the installation's Maven3SystemExtension. The outcome goes first to the
 * interaction and then becomes the command's result. If the user declines, nothing is detected and
 * no result is set.
 */
package com.landavex.sonargraph.languageprovider.java.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.command.common.CommandData;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.common.CommandInteraction;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;
import com.landavex.sonargraph.languageprovider.java.maven3.controller.system.Maven3SystemExtension;

import de.schlichtherle.truezip.file.TFile;

import java.util.Set;

public class DetectMaven3PomImportCandidatesCommand2 extends DetectImportCandidatesCommand
{
    public static final CommandId COMMAND_ID = JavaCommandId.DETECT_MAVEN3_IMPORT_CANDIDATES;

    /**
     * Callback the command uses to talk to the caller: confirmImport runs before detection and
     * reportResult runs after it.
     */
    public static interface DetectMaven3Interaction extends CommandInteraction
    {
        void reportResult(OperationResult operationResult);

        /**
         * Receives an ImportData whose flags both start false and may set them; returning false
         * aborts the command before any detection work.
         */
        boolean confirmImport(ImportData importData);
    }

    /**
     * Mutable option holder that the interaction fills in during confirmation; executeCommand
     * reads both flags only after confirmImport returns true.
     */
    public static final class ImportData implements CommandData
    {
        private boolean useTestCode;
        private boolean includeModulesFromProfiles;

        public void setUseTestCode(boolean useTestCode)
        {
            this.useTestCode = useTestCode;
        }

        public boolean getUseTestCode()
        {
            return useTestCode;
        }

        public void setIncludeModulesFromProfiles(boolean includeModulesFromProfiles)
        {
            this.includeModulesFromProfiles = includeModulesFromProfiles;
        }

        public boolean getIncludeModulesFromProfiles()
        {
            return includeModulesFromProfiles;
        }
    }

    private final TFile pomFile;
    private final DetectMaven3Interaction interaction;
    /**
     * Passed unchanged to the extension's detectImportCandidates as its last argument.
     */
    private final boolean uniqueId;

    public DetectMaven3PomImportCandidatesCommand2(final ISoftwareSystemProvider provider, final TFile mavenPom,
            final DetectMaven3Interaction interaction, final boolean uniqueId)
    {
        super(provider);
        assert mavenPom != null : "Parameter 'mavenPom' of method 'DetectMaven3PomImportCandidatesCommand' must not be null";
        assert interaction != null : "Parameter 'interaction' of method 'DetectMaven3PomImportCandidatesCommand' must not be null";

        pomFile = mavenPom;
        this.interaction = interaction;
        this.uniqueId = uniqueId;
    }

    /**
     * Gets the POM path validator from the same Maven3SystemExtension that executeCommand uses, so
     * callers can check a path before building this command.
     */
    public static IPathValidator getPomValidator(final ISoftwareSystemProvider softwareSystemProvider)
    {
        assert softwareSystemProvider != null : "Parameter 'softwareSystemProvider' of method 'getPomValidator' must not be null";

        IPathValidator pathValidator = ((Maven3SystemExtension) softwareSystemProvider.getInstallation().getExtension(
                Maven3SystemExtension.class)).getPomValidator();
        return pathValidator;
    }

    @Override
    public CommandId getCommandId()
    {
        return COMMAND_ID;
    }

    @Override
    protected void executeCommand(IWorkerContext workerContext)
    {
        ImportData importData = new ImportData();
        // A new ImportData is created on each run, so options never carry over between executions.
        if (!interaction.confirmImport(importData))
        {
            return;
        }

        final Maven3SystemExtension extension = ((Maven3SystemExtension) getSoftwareSystemProvider().getInstallation().getExtension(
                Maven3SystemExtension.class));

        // The worker context is passed through so the extension's detection can run inside this
        // command's activity, which is declared cancelable.
        final OperationResultWithOutcome<Set<ImportModuleCandidate>> loadingCandidatesResult = extension.detectImportCandidates(workerContext,
                pomFile, importData.getUseTestCode(), importData.getIncludeModulesFromProfiles(), uniqueId);
        // The interaction sees the result before it is stored with setResult, including any error
        // messages or empty candidate sets in the outcome.
        interaction.reportResult(loadingCandidatesResult);
        setResult(loadingCandidatesResult);
    }

    @Override
    public boolean isCancelable()
    {
        return true;
    }
}
