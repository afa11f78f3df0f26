/*
 * Creates a new software system and populates it with modules derived from a JSON command file
 * plus named groups of directory roots. internalRun runs a CreateSoftwareSystemCommand that shares
 * this command's interaction, has the interaction fill a JsonImportData, and hands the file and
 * the directory map to the installation's IJsonCommandFileExtension. When module creation does not
 * fail, the system is saved and the save messages are merged into the same result. That result
 * goes to processResult in either case. isInterrupted reports whether the run stopped after system
 * creation or after data collection.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.ICommandData;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.AbstractCreateSystemCommand;
import com.landavex.sonargraph.core.command.system.CreateSoftwareSystemCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.DirectoryBean;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.IJsonCommandFileExtension;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CreateCmakeJsonBasedSystemCommand extends AbstractCreateSystemCommand
{
    private final JsonSystemInteraction interaction;
    /**
     * Set only when system creation or data collection stops the run. A failed precondition check
     * leaves it false.
     */
    private boolean interrupted;

    public static interface JsonSystemInteraction extends AbstractCreateSystemCommand.ICreateSystemInteraction
    {
        boolean collectImportData(JsonImportData result);

        void showResult(OperationResult importResult);
    }

    public static final class JsonImportData implements ICommandData
    {
        /**
         * LinkedHashMap keeps the order in which names were first put, so getDirectoryNames and
         * the map iterate in that order. Putting an existing name again replaces its list but
         * keeps its original position.
         */
        private final Map<String, List<DirectoryBean>> directoryRootsByName = new LinkedHashMap<>();
        /**
         * Null until setJsonFile is called; it is passed to createModules as it stands.
         */
        private TFile jsonFile;

        public void putDirectoryRoots(String virtualBasePath, List<DirectoryBean> directoryRoots)
        {
            this.directoryRootsByName.put(virtualBasePath, directoryRoots);
        }

        /**
         * Returns the map's live key view, so later puts show up in it. It is package-private for
         * use by internalRun.
         */
        Collection<String> getDirectoryNames()
        {
            return this.directoryRootsByName.keySet();
        }

        Map<String, List<DirectoryBean>> getDirectoryRootsByName()
        {
            return this.directoryRootsByName;
        }

        TFile getJsonFile()
        {
            return jsonFile;
        }

        public void setJsonFile(TFile jsonFile)
        {
            this.jsonFile = jsonFile;
        }
    }

    public CreateCmakeJsonBasedSystemCommand(ISoftwareSystemProvider softwareSystemProvider, JsonSystemInteraction interaction)
    {
        super(softwareSystemProvider);
        assert interaction != null : "Parameter 'interation' of method 'CreateNewCmakeBasedSystemCommand' must not be null";
        this.interaction = interaction;
    }

    @Override
    public ICommandId getCommandId()
    {
        return CPlusPlusCommandId.CREATE_CMAKE_JSON_BASED_SYSTEM;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        final CreateSoftwareSystemCommand createSoftwareSystemCommand = new CreateSoftwareSystemCommand(
                super.getSoftwareSystemProvider(), interaction);
        if (!createSoftwareSystemCommand.checkPreconditions().isSuccess())
        {
            return;
        }
        runSubCommand(createSoftwareSystemCommand, workerContext);
        // A cancelled creation, or a provider left without a system, stops the run before any
        // import data is requested.
        if (createSoftwareSystemCommand.isInterrupted() || !super.getSoftwareSystemProvider().hasSoftwareSystem())
        {
            interrupted = true;
            return;
        }
        final JsonImportData importData = new JsonImportData();
        boolean tmp = interaction.collectImportData(importData);
        if (!tmp)
        {
            interrupted = true;
            return;
        }

        // The importer comes from the installation, while the modules are created in the
        // provider's newly created system.
        IJsonCommandFileExtension jsonImporter = super.getSoftwareSystemProvider().getInstallation().getExtension(IJsonCommandFileExtension.class);

        OperationResult result = jsonImporter.createModules(workerContext, super.getSoftwareSystemProvider().getSoftwareSystem(),
                importData.getDirectoryNames(), importData.getJsonFile(), importData.getDirectoryRootsByName());

        // Only a creation that did not fail is saved. The save messages are appended to the
        // creation result, so a single combined result reaches processResult.
        if (!result.isFailure())
        {
            result.addMessagesFrom(super.getSoftwareSystemProvider().saveSoftwareSystem(workerContext));
        }
        interaction.processResult(result);
    }

    public boolean isInterrupted()
    {
        return interrupted;
    }
}
