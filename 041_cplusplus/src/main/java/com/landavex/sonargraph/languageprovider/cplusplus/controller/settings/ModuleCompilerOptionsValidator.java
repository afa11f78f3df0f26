/*
 * Checks module compiler options with the shared CompilerOptionsValidator logic, and attaches any
 * issues found to the parent element of those options.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ModuleCompilerOptions;

public class ModuleCompilerOptionsValidator extends CompilerOptionsValidator
{
    public ModuleCompilerOptionsValidator(ModuleCompilerOptions options)
    {
        super(options);
    }

    @Override
    protected NamedElement getElementToAddIssues()
    {
        return super.getOptions().getParent();
    }
}
