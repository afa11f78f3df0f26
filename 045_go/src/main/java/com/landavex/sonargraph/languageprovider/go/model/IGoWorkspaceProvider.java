/*
 * Extension point that finds Go module files at or under a given start folder.
 */
package com.landavex.sonargraph.languageprovider.go.model;

import com.landavex.sonargraph.core.model.element.IExtension;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public interface IGoWorkspaceProvider extends IExtension
{
    List<TFile> findGoModuleFiles(TFile startFolder);
}
