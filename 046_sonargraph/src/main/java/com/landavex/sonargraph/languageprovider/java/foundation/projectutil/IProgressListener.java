package com.landavex.sonargraph.languageprovider.java.foundation.projectutil;

/**
 * Receives the progress of a configuration generator. A total of zero or less means the progress
 * is indeterminate.
 */
public interface IProgressListener
{
    void progress(String phase, int done, int total);

    boolean isCancelled();
}
