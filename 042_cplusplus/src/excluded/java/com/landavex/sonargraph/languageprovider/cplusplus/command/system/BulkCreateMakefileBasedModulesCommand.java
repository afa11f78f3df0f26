/*
 * Turns a list of analysed makefiles into modules of the current software system. The command
 * keeps the caller's makefile list; when run, it filters that list, hands the remaining entries to
 * the system's makefile-based module extension, and passes a failed result to the user interface
 * adapter. The static helpers supply what a caller needs before building the list: the
 * installation's makefile path validator, and collectors built either from an existing software
 * system or from a base directory. createMakefileModules is package-private and static, so the
 * same filtering and processing can run with isSystemCreation set either way.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.IUserInterfaceAdapter;
import com.landavex.sonargraph.core.command.system.InteractiveCommand;
import com.landavex.sonargraph.core.controllerinterface.system.ISoftwareSystemController;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.system.MakefileBasedModuleExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.system.MakefileCollector;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ICPlusPlusInstallationExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.IMakefileCollector;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.MakefileDto;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.List;

public final class BulkCreateMakefileBasedModulesCommand extends InteractiveCommand
{
    private static final CPlusPlusCommandId commandId = CPlusPlusCommandId.CREATE_BULK_MAKEFILE_BASED_MODULES;
    /**
     * Stored as the same list object, so changes the caller makes to it before the command runs
     * are seen by the run.
     */
    private List<MakefileDto> makefiles;

    public BulkCreateMakefileBasedModulesCommand(ISoftwareSystemProvider softwareSystemProvider, IUserInterfaceAdapter userInterfaceAdapter,
            List<MakefileDto> makefiles)
    {
        super(userInterfaceAdapter, softwareSystemProvider);

        assert makefiles != null : "Parameter 'makefiles' of method 'BulkCreateMakefileBasedModulesCommand' must not be null";
        this.makefiles = makefiles;
    }

    @Override
    public ICommandId getCommandId()
    {
        return commandId;
    }

    public static IPathValidator getMakefileValidator(ISoftwareSystemProvider softwareSystemProvider)
    {
        assert softwareSystemProvider != null : "Parameter 'softwareSystemProvider' of method 'getMakefileValidator' must not be null";

        ICPlusPlusInstallationExtension ext = (ICPlusPlusInstallationExtension) softwareSystemProvider.getInstallation().getExtension(ICPlusPlusInstallationExtension.class);

        return ext.getMakefileValidator();
    }

    public static IMakefileCollector createMakefileCollector(SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'createMakefileCollector' must not be null";
        return new MakefileCollector(softwareSystem);
    }

    public static IMakefileCollector createMakefileCollector(TFile baseDirectory)
    {
        assert baseDirectory != null : "Parameter 'baseDirectory' of method 'createMakefileCollector' must not be null";
        return new MakefileCollector(baseDirectory);
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        // Passes isSystemCreation as false; a successful result is not shown, and only a failure
        // goes to the adapter's process.
        final OperationResult result = createMakefileModules(workerContext, getController(), makefiles, false);
        if (result.isFailure())
        {
            getUserInterfaceAdapter().process(result);
        }
    }

    static OperationResult createMakefileModules(IWorkerContext context, ISoftwareSystemController controller, List<MakefileDto> makefiles,
            boolean isSystemCreation)
    {
        assert context != null : "Parameter 'context' of method 'createMakefileModules' must not be null";
        assert controller != null : "Parameter 'controller' of method 'createMakefileModules' must not be null";
        assert makefiles != null : "Parameter 'makefiles' of method 'createMakefileModules' must not be null";

        // Only makefiles without error and with a selected target are processed
        final List<MakefileDto> makefileList = new ArrayList<>();
        for (MakefileDto makefile : makefiles)
        {
            // Example: given three entries, one with an error message, one without a selected
            // target and one clean with a target, only the clean entry reaches processMakefiles.
            if (makefile.getErrorMessge() == null && makefile.getSelectedTarget() != null)
            {
                makefileList.add(makefile);
            }
        }
        final MakefileBasedModuleExtension extension = (MakefileBasedModuleExtension) controller.getSoftwareSystem().getExtension(MakefileBasedModuleExtension.class);
        // An empty filtered list is still passed on; the extension decides what processing it
        // produces.
        final OperationResult result = extension.processMakefiles(context, makefileList, isSystemCreation);
        return result;
    }
}
