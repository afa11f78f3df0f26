/*
 * Operations the component grouping needs from its caller: moving a file element under a parent
 * folder, creating a named model component in a directory, and finding the directory path for a
 * file under a root.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.components;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IDirectoryPath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppComponent;

import de.schlichtherle.truezip.file.TFile;

public interface IComponentAnalyzer
{
    void moveToParent(NamedElement devFile, NamedElement parentFolder);

    CppComponent createModelComponent(IDirectoryPath target, String name);

    IDirectoryPath getDirectoryFragmentFor(RootDirectoryPath rootDir, TFile startFile);
}
