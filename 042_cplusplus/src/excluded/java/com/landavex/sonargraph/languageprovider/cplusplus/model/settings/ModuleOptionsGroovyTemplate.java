/*
 * Module-level options template that names itself "Module compiler options" when it is created
 * with template text.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;

public class ModuleOptionsGroovyTemplate extends OptionsGroovyTemplate
{
    private final static String MODULE_OPTIONS_NAME = "Module compiler options";

    public ModuleOptionsGroovyTemplate(NamedElement parent)
    {
        super(parent);
    }

    public ModuleOptionsGroovyTemplate(NamedElement parent, String templateText)
    {
        // Only this constructor sets the name; the one-argument constructor leaves naming to the
        // superclass.
        super(parent, MODULE_OPTIONS_NAME, templateText);
    }
}
