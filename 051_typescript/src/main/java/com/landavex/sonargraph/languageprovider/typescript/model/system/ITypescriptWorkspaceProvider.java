/*
 * Extension that supplies the tsconfig file used for a TypeScript workspace.
 */
package com.landavex.sonargraph.languageprovider.typescript.model.system;

import com.landavex.sonargraph.core.model.element.IExtension;

import de.schlichtherle.truezip.file.TFile;

public interface ITypescriptWorkspaceProvider extends IExtension
{
    TFile getTsConfigFile();
}
