/*
 * Extension contract that supplies a target framework properties file and the list of profile
 * records describing which target frameworks are supported.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings.targetframework;

import com.landavex.sonargraph.core.model.element.IExtension;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public interface IDotNetTargetFrameworkProvider extends IExtension
{
    TFile getTargetFrameworkPropertiesFile();

    List<DotNetTargetFrameworkProfileRecord> getSupportedTargetFrameworkRecords();
}
