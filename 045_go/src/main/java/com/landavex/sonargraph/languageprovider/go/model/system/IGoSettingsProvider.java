/*
 * Extension contract for Go settings, with a settable Go file as a TrueZIP TFile plus a validator
 * for Go paths.
 */
package com.landavex.sonargraph.languageprovider.go.model.system;

import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.model.element.IExtension;

import de.schlichtherle.truezip.file.TFile;

public interface IGoSettingsProvider extends IExtension
{
    void setGoFile(TFile goFile);

    TFile getGoFile();

    IPathValidator getGoPathValidator();
}
