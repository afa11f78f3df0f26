/*
 * Runs a two-page wizard that creates a Java software system from build units. The first page
 * collects the basic system data, and the second offers module candidates; the second page's
 * default directory comes from whatever directory the first page holds at that moment. On finish,
 * a CreateSystemBasedOnBuildUnitsCommand runs through the UserInterfaceAdapter with an
 * Interaction. The Interaction copies the second page's candidates into the command data and
 * passes the module-creation result back to the adapter. addPages must run before performFinish,
 * because the Interaction reads both page fields.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.java.command.system.CreateSystemBasedOnBuildUnitsCommand;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaLanguage;
import com.landavex.sonargraph.languageprovider.java.model.system.IJavaModulesProvider;
import com.landavex.sonargraph.ui.standalone.base.dialog.SoftwareSystemCreationWizardPage;
import com.landavex.sonargraph.ui.standalone.softwaresystemview.CreateSystemCommandInteraction;
import com.landavex.sonargraph.ui.swt.base.wizard.NonLazySonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import de.schlichtherle.truezip.file.TFile;

final class JavaSystemBasedOnBuildUnitsWizard extends NonLazySonargraphWizard
{
    /**
     * Used as the wizard id passed to the superclass, as the id of the module page, and as the
     * display name returned by the adapter.
     */
    final static String ID = "New Java System Based On Build Unit(s)";

    private SoftwareSystemCreationWizardPage m_basicDataPage;
    private JavaModulesBasedOnBuildUnitsWizardPage m_page;

    /**
     * Connects the command to this wizard's pages: the superclass is given the basic-data page,
     * and this class supplies the build-unit candidates.
     */
    private final class Interaction extends CreateSystemCommandInteraction implements CreateSystemBasedOnBuildUnitsCommand.IInteraction
    {
        public Interaction(final SoftwareSystemCreationWizardPage page)
        {
            super(page);
        }

        @Override
        public boolean collect(final CreateSystemBasedOnBuildUnitsCommand.Data data)
        {
            assert data != null : "Parameter 'data' of method 'collect' must not be null";
            // Reads the candidates when the command calls collect, not when the interaction is
            // built, so the current page state is used. The method always returns true.
            data.setCandidates(m_page.getModuleCandidates());
            return true;
        }

        @Override
        public void processModuleCreationResult(final OperationResult moduleCreationResult)
        {
            UserInterfaceAdapter.getInstance().process(moduleCreationResult);
        }
    }

    JavaSystemBasedOnBuildUnitsWizard()
    {
        super(ID);
    }

    @Override
    public void addPages()
    {
        m_basicDataPage = new SoftwareSystemCreationWizardPage(JavaLanguage.INSTANCE);
        addPage(m_basicDataPage);

        // The info provider is queried lazily. It returns the absolute path of the basic-data
        // page's directory, or null when that page has no directory yet.
        m_page = new JavaModulesBasedOnBuildUnitsWizardPage(ID,
                WorkbenchRegistry.getInstance().getInstallation().getExtension(IJavaModulesProvider.class),
                new JavaModulesBasedOnBuildUnitsWizardPage.IInfoProvider()
                {
                    @Override
                    public String getDefaultDirectory()
                    {
                        final String result;
                        final TFile directory = m_basicDataPage.getDirectory();
                        if (directory != null)
                        {
                            result = directory.getAbsolutePath();
                        }
                        else
                        {
                            result = null;
                        }
                        return result;
                    }
                });
        addPage(m_page);
    }

    @Override
    public int getPreferredWidth()
    {
        // The preferred size is a fixed 800 by 800, independent of content.
        return 800;
    }

    @Override
    public int getPreferredHeight()
    {
        return 800;
    }

    @Override
    public boolean performFinish()
    {
        final boolean result;
        // When canFinish is false, the method returns false and no command is built.
        if (canFinish())
        {
            final CreateSystemBasedOnBuildUnitsCommand command = new CreateSystemBasedOnBuildUnitsCommand(WorkbenchRegistry.getInstance().getProvider(),
                    new Interaction(m_basicDataPage));
            // The result becomes true as soon as the command has been handed to run; the command's
            // own outcome is not checked here.
            UserInterfaceAdapter.getInstance().run(command);

            result = true;
        }
        else
        {
            result = false;
        }
        return result;
    }
}
