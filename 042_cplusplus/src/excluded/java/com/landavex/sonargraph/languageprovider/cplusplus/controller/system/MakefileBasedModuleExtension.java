/*
 * Declares the extension that manages C++ modules built from makefiles. It creates such a module
 * from a makefile plus exclude directories and compiler and linker options, updates a module from
 * a delta, computes a delta for a selected module, and processes a list of makefile descriptions
 * with an overwrite flag. It also supplies a validator for Groovy templates. Most operations run
 * under a worker context and return operation results, some carrying an outcome.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.foundation.common.base.IGroovyTemplateValidator;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.MakefileDelta;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.MakefileDto;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusMakefileBasedModule;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.MakefileModuleDelta;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public interface MakefileBasedModuleExtension extends IExtension
{
    public OperationResult updateModule(IWorkerContext workerContext, MakefileModuleDelta delta);

    public OperationResultWithOutcome<CPlusPlusMakefileBasedModule> createMakefileBasedModule(IWorkerContext workerContext,
            String moduleName, String makefileModuleName, TFile makefile, String excludeDirs, String compilerOptions,
            String linkerOptions);

    public IGroovyTemplateValidator getGroovyTemplateValidator();

    public OperationResultWithOutcome<MakefileDelta> computeMakefileDelta(CPlusPlusMakefileBasedModule selectedModule);

    public OperationResult processMakefiles(IWorkerContext workerContext, List<MakefileDto> makefile, boolean overwrite);
}
