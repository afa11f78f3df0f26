/*
 * Describes one referenced project: its file, name, assembly name, type, a settable project key
 * and a shared-project flag. Referenced projects are added one at a time, so infos can link to
 * each other as a graph.
 */
package com.landavex.sonargraph.core.model.system.settings;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public interface IVisualStudioProjectReferenceInfo
{

    void setProjectKey(String projKey);

    String getProjectKey();

    TFile getFile();

    String getProjectFilePathWithEscapedEnvVars();

    String getName();

    String getAssemblyName();

    IVisualStudioProjectType getProjectType();

    void addReferencedProject(IVisualStudioProjectReferenceInfo project);

    List<IVisualStudioProjectReferenceInfo> getReferencedProjects();

    void setUsesSharedProject(boolean usesSharedProject);

    boolean usesSharedProject();

}
