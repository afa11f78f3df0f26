/*
 * Opens the edit wizard for a C++ module built from a Visual Studio project file. The handled
 * module type and command id are set by this class. apply takes the module from the selected
 * elements and builds the wizard for it. It then opens the wizard in a dialog on the main
 * application window. It answers true to the base class's fixed-name-module query, and the
 * dialog's return code is ignored, so any change is up to the wizard.
 */
package com.landavex.sonargraph.ui.standalone.cplusplus.commandhandler;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CPlusPlusCommandId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusVsProjectFileBasedModule;
import com.landavex.sonargraph.ui.standalone.commandhandler.EditModuleCommandAdapter;
import com.landavex.sonargraph.ui.standalone.wizard.visualstudio.EditCPlusPlusModuleFromVSProjectFileWizard;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.List;

import org.eclipse.jface.wizard.WizardDialog;

@SuppressWarnings("nls")
public final class EditVsProjectFileBasedCPlusPlusModuleCommandAdapter extends EditModuleCommandAdapter<CPlusPlusVsProjectFileBasedModule>
{
    //*********** Methods **********

    public EditVsProjectFileBasedCPlusPlusModuleCommandAdapter()
    {
        // Limits the base adapter to Visual Studio project file based C++ modules.
        super(CPlusPlusVsProjectFileBasedModule.class);
    }

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        // Ties this adapter to the command id for editing Visual Studio project file based
        // modules.
        return CPlusPlusCommandId.EDIT_VS_PROJECT_FILE_BASED_MODULE;
    }

    @Override
    protected boolean supportsFixedNameModule()
    {
        // Returns true for the base class's fixed-name-module query, unlike adapters that keep the
        // base default.
        return true;
    }

    @Override
    public void apply(ISoftwareSystemProvider provider, List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'apply' must not be null";
        assert elements != null : "Parameter 'elements' of method 'apply' must not be null";

        // Takes the target module from the selected elements with the base helper. The second
        // argument is passed as true.
        final CPlusPlusVsProjectFileBasedModule module = getModuleFromSelection(elements, true);
        final EditCPlusPlusModuleFromVSProjectFileWizard wizard = new EditCPlusPlusModuleFromVSProjectFileWizard(module);

        final WizardDialog dialog = SonargraphWizardAdapter.createWizardDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), wizard);
        // The return code is not inspected; OK and cancel are both left to the wizard.
        dialog.open();
    }
}
