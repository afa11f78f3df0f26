/*
 * Provides the chosen compile-command file or directory, and the root directories derived from it;
 * getRoots takes an OperationResult argument.
 */
package com.landavex.sonargraph.ui.standalone.wizard.shared;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.DirectoryBean;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public interface IDirectoryBeanProvider
{
    List<DirectoryBean> getRoots(OperationResult result);

    TFile getFile();
}
