/*
 * Declares the steps for building modules from a JSON command file: importing the file into
 * DirectoryBean lists, creating modules in a software system from selected items, setting up a
 * single module from the file and its beans, and finishing module loading.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.system.Module;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.DirectoryBean;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface IJsonCommandFileExtension extends IExtension
{
    List<DirectoryBean> importCommandFile(final TFile properties);

    void setupModule(final Module module, final TFile commandFile, final List<DirectoryBean> directoryBeans);

    /**
     * directoryBeans maps String keys to lists of the same type importCommandFile returns.
     */
    OperationResult createModules(final IWorkerContext childWorkerContext, final SoftwareSystem softwareSystem, final Collection<String> items,
            final TFile commandFile, final Map<String, List<DirectoryBean>> directoryBeans);

    void finishModuleLoading(Module module);
}
