/*
 * Plugs one SCM system into ScmManager: it names the system, detects whether a project uses it and
 * where its repository roots are, and creates the retriever.
 */
package com.landavex.sonargraph.scm;

import java.io.File;
import java.util.List;

public interface ICommitRetrieverFactory
{
    String getScmName();

    ICommitRetriever create(IScmDataAndConfigurationProvider scmDataAndConfigProvider) throws ConfigurationException, RetrieveException;

    boolean autoDetect(IScmDataAndConfigurationProvider scmDataAndConfigProvider);

    List<File> detectRepositoryRoots(IScmDataAndConfigurationProvider scmDataAndConfigProvider) throws ConfigurationException;
}
