package com.landavex.sonargraph.scm;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;
import java.util.Properties;

/**
 * An interface that provides data default operations and SCM data-related ones.
 */
public interface IScmDataAndConfigurationProvider extends IScmDataProvider
{
    TFile getBaseDirectory();

    List<TFile> getSourceRootDirectories();

    Properties getConfigurationProperties(String key);

    /**
     * ScmManager caches auto-detection results through these two methods. It treats a null from
     * retrieveProperty as "not yet stored".
     */
    void storeProperty(String key, Object value);

    <T> T retrieveProperty(String key, Class<T> clazz);

    String[] getFileExtensions();
}
