/*
 * Compiler options for a module, named by a compiler definition id or by the default name when
 * none is given, with "ModuleOptions" as the image resource name; validation and persistence
 * behaviour come from ModuleOrSystemCompilerOptions.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;

public class ModuleCompilerOptions extends ModuleOrSystemCompilerOptions
{
    public static final String DEFAULT_MODULE_OPTIONS_NAME = "Default module compiler options";

    public ModuleCompilerOptions(final NamedElement parent)
    {
        this(parent, DEFAULT_MODULE_OPTIONS_NAME);
    }

    public ModuleCompilerOptions(final NamedElement parent, final String instCompilerDefId)
    {
        super(parent, instCompilerDefId);
        assert instCompilerDefId != null : "Parameter 'instCompilerDefId' of method 'ModuleCompilerOptions' must not be null";
    }

    public String getImageResourceName()
    {
        return "ModuleOptions";
    }
}
