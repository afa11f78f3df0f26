/*
 * Creates new C++ modules through the C++ import extension and then saves the software system.
 * internalRun has the interaction fill an ImportData with module names mapped to directory lists,
 * a command file and a ccspy directory. All of it goes to createModules. The two steps run in
 * order: the save only happens when module creation did not fail. The interaction then gets either
 * the failed creation result or the save result, never both.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.AbstractImportModulesCommand;
import com.landavex.sonargraph.core.command.system.SaveSoftwareSystemCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.DirectoryBean;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.ICppImportExtension;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ImportCapturingOrCommandFileModulesCommand extends AbstractImportModulesCommand<ImportCapturingOrCommandFileModulesCommand.IInteraction>
{
    /**
     * Mutable holder that the interaction fills during collect. Its getters are package-private,
     * so the collected values are read back only from this package.
     */
    public final static class ImportData implements ICommandInteractionData
    {
        /**
         * LinkedHashMap keeps insertion order, so getModuleNames and getRootsMap iterate in the
         * order addModule was called. Adding a name again replaces its directory list but keeps
         * its first position.
         */
        private final Map<String, List<DirectoryBean>> m_modules = new LinkedHashMap<>();
        /**
         * Both files stay null unless the interaction sets them; nothing in this class requires
         * either one.
         */
        private TFile m_commandFile;
        private TFile m_ccspyDir;

        public ImportData()
        {
        }

        public void addModule(final String name, final List<DirectoryBean> directories)
        {
            m_modules.put(name, directories);
        }

        /**
         * Returns the map's live key set view rather than a copy, so it reflects later addModule
         * calls.
         */
        Collection<String> getModuleNames()
        {
            return m_modules.keySet();
        }

        Map<String, List<DirectoryBean>> getRootsMap()
        {
            return m_modules;
        }

        TFile getCommandFile()
        {
            return m_commandFile;
        }

        public void setCommandFile(final TFile commandFile)
        {
            m_commandFile = commandFile;
        }

        TFile getCcspyDir()
        {
            return m_ccspyDir;
        }

        public void setCcspyDir(final TFile ccspyDir)
        {
            m_ccspyDir = ccspyDir;
        }
    }

    public interface IInteraction extends SaveSoftwareSystemCommand.ISaveInteraction
    {
        public boolean collect(ImportData importData);

        public void processModuleCreationResult(OperationResult result);
    }

    public ImportCapturingOrCommandFileModulesCommand(final IInteraction interaction, final ISoftwareSystemProvider softwareSystem)
    {
        super(interaction, softwareSystem);
    }

    @Override
    public ICommandId getId()
    {
        return CPlusPlusCommandId.CREATE_NEW_MODULES;
    }

    @Override
    protected void internalRun(final IWorkerContext context)
    {
        final ImportData importData = new ImportData();
        // A false return stops the run before any module is created or the system is saved.
        if (!getInteraction().collect(importData))
        {
            return;
        }

        final SoftwareSystem system = getController().getSoftwareSystem();
        final ICppImportExtension ext = getController().getInstallation().getExtension(ICppImportExtension.class);

        // Names and roots map come from the same map, so every name passed has a matching entry in
        // the map.
        final OperationResult result = ext.createModules(context, system, importData.getModuleNames(), importData.getCommandFile(),
                importData.getCcspyDir(), importData.getRootsMap());

        // On success the creation result itself is not shown to the interaction; only the outcome
        // of the following save is reported.
        if (result.isFailure())
        {
            getInteraction().processModuleCreationResult(result);
        }
        else
        {
            final OperationResult saveResult = getController().saveSoftwareSystem(context);
            getInteraction().processSaveResult(saveResult);
        }
    }
}
