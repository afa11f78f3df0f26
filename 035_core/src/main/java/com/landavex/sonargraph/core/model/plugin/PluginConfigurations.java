/*
 * Represents the directory of a software system that holds plugin configuration files; it is
 * placed at the relative path ./Plugins and reports the plugin configurations directory type.
 */
package com.landavex.sonargraph.core.model.plugin;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.CoreDirectoryType;
import com.landavex.sonargraph.core.model.path.SoftwareSystemFilesDirectory;
import com.landavex.sonargraph.foundation.file.IDirectoryType;

public final class PluginConfigurations extends SoftwareSystemFilesDirectory
{
    public static final String DIR_NAME = "Plugins";
    /**
     * Handed to the superclass constructor as the directory's location; the leading ./ keeps it
     * relative.
     */
    public static final String RELATIVE_PATH = "./" + DIR_NAME;

    public PluginConfigurations(NamedElement parent)
    {
        super(parent, RELATIVE_PATH);
    }

    @Override
    public IDirectoryType getDirectoryType()
    {
        return CoreDirectoryType.PLUGIN_CONFIGURATIONS;
    }

    @Override
    public String getDescription()
    {
        return "Contains plugin configuration files";
    }
}
