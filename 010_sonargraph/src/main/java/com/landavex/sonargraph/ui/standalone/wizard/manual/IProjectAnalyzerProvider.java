/*
 * Interface through which the wizard pages obtain, check and rebuild the project analyzer that is
 * tied to the current root directory.
 */
package com.landavex.sonargraph.ui.standalone.wizard.manual;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.IProjectAnalyzer;

import de.schlichtherle.truezip.file.TFile;

public interface IProjectAnalyzerProvider
{
    IProjectAnalyzer createProjectAnalyzer(IWorkerContext context);

    IProjectAnalyzer getProjectAnalyzer();

    boolean hasValidProjectAnalyzer();

    TFile getRootDirectory();
}
