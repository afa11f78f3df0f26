/*
 * Loads module candidates from a Maven POM after asking the interaction for loading options.
 * internalRun passes a fresh DetectMaven3PomImportData to confirmImport, which sets whether test
 * code is used and whether modules from profiles are included. Declining ends the run with no
 * result set. The options, the POM file and the uniqueId flag go to the installation's
 * MavenPomImporter. The outcome is reported to the interaction and then stored with setResult.
 * getPomValidator lets callers check a POM path through the same importer.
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
import com.landavex.sonargraph.languageprovider.java.maven2.controller.system.MavenPomImporter;

import de.schlichtherle.truezip.file.TFile;

import java.util.Set;

public final class DetectMaven3PomImportCandidatesCommand extends DetectImportCandidatesCommand
{
    /**
     * confirmImport fills the options and returns false to stop the run. reportResult receives the
     * loading outcome.
     */
    public interface DetectMaven3PomInteraction extends CommandInteraction
    {
        boolean confirmImport(DetectMaven3PomImportData importData);

        void reportResult(OperationResult importResult);
    }

    public static final CommandId commandId = JavaCommandId.DETECT_MAVEN2_IMPORT_CANDIDATES;

    /**
     * Both options start as false. If confirmImport accepts without setting them, loading runs
     * without test code and without modules from profiles.
     */
    public static final class DetectMaven3PomImportData implements CommandData
    {
        private boolean includeModulesFromProfiles;
        private boolean useTestCode;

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

    private final TFile mavenPom;
    private final DetectMaven3PomInteraction interaction;
    /**
     * Fixed at construction and passed unchanged as the last argument to loadModuleCandidates.
     */
    private final boolean uniqueId;

    public DetectMaven3PomImportCandidatesCommand(ISoftwareSystemProvider controller, TFile mavenPom, DetectMaven3PomInteraction interaction, boolean uniqueId)
    {
        super(controller);
        assert mavenPom != null : "Parameter 'mavenPom' of method 'DetectMaven3PomImportCandidatesCommand' must not be null";
        assert interaction != null : "Parameter 'interaction' of method 'DetectMaven3PomImportCandidatesCommand' must not be null";
        this.mavenPom = mavenPom;
        this.interaction = interaction;
        this.uniqueId = uniqueId;
    }

    /**
     * Static so a POM path can be validated before the command is built, using the importer that
     * later does the loading.
     */
    public static IPathValidator getPomValidator(ISoftwareSystemProvider softwareSystemProvider)
    {
        assert softwareSystemProvider != null : "Parameter 'softwareSystemProvider' of method 'getPomValidator' must not be null";

        return softwareSystemProvider.getInstallation().getExtension(MavenPomImporter.class).createPathValidator();
    }

    @Override
    public CommandId getCommandId()
    {
        return commandId;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        final DetectMaven3PomImportData importData = new DetectMaven3PomImportData();
        // A declined import returns before loading, so setResult is never called and no outcome is
        // reported.
        if (!interaction.confirmImport(importData))
        {
            return;
        }

        final OperationResultWithOutcome<Set<ImportModuleCandidate>> loadingCandidatesResult = getSoftwareSystemProvider().getInstallation()
                .getExtension(MavenPomImporter.class)
                .loadModuleCandidates(workerContext, mavenPom, importData.getUseTestCode(), importData.getIncludeModulesFromProfiles(), uniqueId);

        // The same outcome object is reported first and then stored, so the interaction and the
        // command's result always agree.
        interaction.reportResult(loadingCandidatesResult);
        setResult(loadingCandidatesResult);
    }
}
