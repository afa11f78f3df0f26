/*
 * Creates one module backed by a makefile target, and offers static lookups of validators for
 * makefile templates and compiler options. The base command keeps the module name and description.
 * The constructor stores the makefile, target, additional properties text and compiler options
 * text. internalRun passes all of these to the current system's MakefileBasedModuleExtension and
 * forwards the returned result to the user interface adapter. Both the run and the makefile
 * validator need a software system to already exist on the provider.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.IUserInterfaceAdapter;
import com.landavex.sonargraph.core.command.system.CreateModuleCommand;
import com.landavex.sonargraph.core.foundation.common.base.IGroovyTemplateValidator;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.system.MakefileBasedModuleExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.ICppSystemSettingsExtension;

import de.schlichtherle.truezip.file.TFile;

public class CreateMakefileBasedModuleCommand extends CreateModuleCommand
{
    /**
     * These inputs are fixed at construction. With assertions enabled, the makefile must be
     * non-null, the target non-empty, and both texts non-null, although empty texts are accepted.
     */
    private final TFile makefile;
    private final String target;
    private final String additionalPropertiesText;
    private final String compilerOptionsText;

    public CreateMakefileBasedModuleCommand(IUserInterfaceAdapter uiAdapter, ISoftwareSystemProvider softwareSystemProvider, String name,
            String description, TFile makefile, String target, String additionalPropertiesText, String compilerOptionsText)
    {
        super(uiAdapter, softwareSystemProvider, name, description);

        assert makefile != null : "Parameter 'makefile' of method 'CreateMakefileBasedModuleCommand' must not be null";
        // A null or zero-length target fails here. Any other string passes, including one made
        // only of spaces.
        assert target != null && target.length() > 0 : "Parameter 'target' of method 'CreateMakefileBasedModuleCommand' must not be empty";
        assert additionalPropertiesText != null : "Parameter 'additionalPropertiesText' of method 'CreateMakefileBasedModuleCommand' must not be null";
        assert compilerOptionsText != null : "Parameter 'compilerOptionsText' of method 'CreateMakefileBasedModuleCommand' must not be null";

        this.makefile = makefile;
        this.target = target;
        this.additionalPropertiesText = additionalPropertiesText;
        this.compilerOptionsText = compilerOptionsText;
    }

    @Override
    public ICommandId getCommandId()
    {
        return CPlusPlusCommandId.CREATE_MAKE_FILE_BASED_MODULE;
    }

    @Override
    protected void internalRun(IWorkerContext worker)
    {
        // The extension is fetched from the current system at run time, so a system must already
        // exist when the command runs.
        final MakefileBasedModuleExtension extension = (MakefileBasedModuleExtension) super.getSoftwareSystemProvider().getSoftwareSystem().getExtension(
                MakefileBasedModuleExtension.class);
        final OperationResult operationResult = extension.createMakefileBasedModule(worker, getName(), getDescription(), makefile, target,
                additionalPropertiesText, compilerOptionsText);
        // The result goes to the adapter whether it reports success or failure.
        getUserInterfaceAdapter().processResult(operationResult);
    }

    /**
     * Static, so a validator can be obtained without building a command. It asserts that the
     * provider already holds a system, because the validator comes from that system's extension.
     */
    public static IGroovyTemplateValidator getMakefileValidator(ISoftwareSystemProvider softwareSystemProvider)
    {
        assert softwareSystemProvider != null : "Parameter 'softwareSystem' of method 'createMakefileDelta' must not be null";
        assert softwareSystemProvider.hasSoftwareSystem() : "softwareSystem must exist";
        final MakefileBasedModuleExtension extension = (MakefileBasedModuleExtension) softwareSystemProvider.getSoftwareSystem().getExtension(
                MakefileBasedModuleExtension.class);
        return extension.getGroovyTemplateValidator();
    }

    /**
     * Takes the system directly instead of a provider, and delegates to its
     * ICppSystemSettingsExtension. baseDir is passed through, so the returned validator is built
     * for that directory.
     */
    public static IGroovyTemplateValidator getCompilerOptionsValidator(SoftwareSystem softwareSystem, TFile baseDir)
    {
        assert softwareSystem != null : "Parameter 'system' of method 'getCompilerOptionsValidator' must not be null";
        assert baseDir != null : "Parameter 'baseDirectory' of method 'getCompilerOptionsValidator' must not be null";

        final ICppSystemSettingsExtension extension = softwareSystem.getExtension(ICppSystemSettingsExtension.class);
        return extension.getCompilerOptionsValidator(baseDir);
    }
}
