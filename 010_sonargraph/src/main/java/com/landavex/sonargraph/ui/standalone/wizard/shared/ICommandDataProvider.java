/*
 * Supplies the root directories chosen for later assignment to modules.
 */
package com.landavex.sonargraph.ui.standalone.wizard.shared;

import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.DirectoryBean;

import java.util.List;

public interface ICommandDataProvider
{
    List<DirectoryBean> getRootDirectoriesForModules();
}
