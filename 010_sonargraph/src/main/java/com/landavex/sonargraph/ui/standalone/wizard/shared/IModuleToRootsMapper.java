/*
 * Maps module names to root directories. Interaction.collect walks getModuleNames and asks
 * getRootDirectoriesFor for each name.
 */
package com.landavex.sonargraph.ui.standalone.wizard.shared;

import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.DirectoryBean;

import java.util.Collection;
import java.util.List;

public interface IModuleToRootsMapper
{
    List<DirectoryBean> getRootDirectoriesFor(String moduleName);

    Collection<String> getModuleNames();
}
