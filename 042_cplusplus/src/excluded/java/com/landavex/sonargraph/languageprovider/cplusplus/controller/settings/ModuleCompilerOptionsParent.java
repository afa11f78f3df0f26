/*
 * Compiler options validator for module options; getIssueOwner returns the parent element of the
 * validated options, so issues are reported on that element.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ModuleCompilerOptions;

public class ModuleCompilerOptionsParent extends CompilerOptionsValidator
{
    public ModuleCompilerOptionsParent(final ModuleCompilerOptions options)
    {
        super(options);
    }

    @Override
    protected NamedElement getIssueOwner()
    {
        return super.getCompilerOptions().getParent();
    }

}
