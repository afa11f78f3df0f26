/*
 * Contract that lets the TypeScript provider set and read the Node.js executable file and get a
 * validator for the Node.js path the user enters.
 */
package com.landavex.sonargraph.languageprovider.typescript.model.system;

import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.model.element.IExtension;

import de.schlichtherle.truezip.file.TFile;

public interface ITypescriptSettingsProvider extends IExtension
{
    void setNodeFile(TFile nodeFile);

    TFile getNodeFile();

    IPathValidator getNodeJSPathValidator();
}
