/*
 * Abstract wizard base for importing C++ modules into the current software system. createCommand
 * builds an import command whose interaction callback fills the command's import data from the
 * wizard's module assignment page, along with an optional command file and CCSpy directory that
 * subclasses can supply. The command calls collect to get its data and passes its outcome to
 * processModuleCreationResult, which forwards it to the user interface adapter. Directory queries
 * resolve to the software system's own directory through the workbench provider.
 */
package com.landavex.sonargraph.ui.standalone.wizard.shared;

import com.landavex.sonargraph.core.command.common.Command;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.ImportCapturingOrCommandFileModulesCommand;
import com.landavex.sonargraph.ui.standalone.base.dialog.IDirectoryProvider;
import com.landavex.sonargraph.ui.standalone.softwaresystemview.SaveCommandInteraction;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import de.schlichtherle.truezip.file.TFile;

public abstract class NewCPlusPlusModuleWizard extends CppImportWizard implements IDirectoryProvider
{

    /**
     * Connects the command to the wizard. A new instance is made on each createCommand call,
     * holding the mapper and the two optional files.
     */
    private final class Interaction extends SaveCommandInteraction implements ImportCapturingOrCommandFileModulesCommand.IInteraction
    {
        private final IModuleToRootsMapper m_mapper;
        private final TFile m_commandFile;
        private final TFile m_ccspyDir;

        private Interaction(final IModuleToRootsMapper mapper, final TFile commandFile, final TFile ccspyDir)
        {
            super(true);
            assert mapper != null : "Parameter 'mapper' of method 'Interaction' must not be null";
            m_mapper = mapper;
            m_commandFile = commandFile;
            m_ccspyDir = ccspyDir;
        }

        @Override
        public boolean collect(final ImportCapturingOrCommandFileModulesCommand.ImportData data)
        {
            // True only when at least one module was added, so an empty assignment yields false;
            // for example, names {'a','b'} add two modules, each with its own roots.
            boolean result = false;

            assert data != null : "Parameter 'data' of method 'collect' must not be null";
            for (final String module : m_mapper.getModuleNames())
            {
                data.addModule(module, m_mapper.getRootDirectoriesFor(module));
                result = true;
            }

            // Null files are skipped, leaving those settings of the import data untouched.
            if (m_commandFile != null)
            {
                data.setCommandFile(m_commandFile);
            }
            if (m_ccspyDir != null)
            {
                data.setCcspyDir(m_ccspyDir);
            }
            return result;
        }

        @Override
        public void processModuleCreationResult(final OperationResult result)
        {
            UserInterfaceAdapter.getInstance().process(result);
        }
    }

    /**
     * Looked up once from the workbench registry when the wizard is constructed; all system and
     * installation queries go through it.
     */
    private final ISoftwareSystemProvider m_softwareSystemProvider = WorkbenchRegistry.getInstance().getProvider();

    protected NewCPlusPlusModuleWizard(final String title)
    {
        super(title);
    }

    /**
     * Defaults to no command file; subclasses override this to supply one.
     */
    protected TFile getCommandFile()
    {
        return null;
    }

    /**
     * Defaults to no CCSpy directory; subclasses override this to supply one.
     */
    protected TFile getCCSpyDir()
    {
        return null;
    }

    protected Installation getInstallation()
    {
        return m_softwareSystemProvider.getInstallation();
    }

    protected SoftwareSystem getSoftwareSystem()
    {
        return m_softwareSystemProvider.getSoftwareSystem();
    }

    @Override
    public TFile getSoftwareSystemDirectory()
    {
        return getSoftwareSystem().getDirectoryFile();
    }

    /**
     * As a directory provider, answers with the software system's own directory.
     */
    @Override
    public TFile getDirectory()
    {
        return getSoftwareSystemDirectory();
    }

    @Override
    protected Command createCommand(final ISoftwareSystemProvider provider)
    {
        // The page from getModuleAssignmentPage serves as the mapper, and collect reads it only
        // when the command calls back, so the assignments present at that point are the ones
        // imported.
        final Interaction interaction = new Interaction(getModuleAssignmentPage(), getCommandFile(), getCCSpyDir());
        return new ImportCapturingOrCommandFileModulesCommand(interaction, provider);
    }
}
