package com.landavex.sonargraph.plugin.api;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

/**
 * Provides access to source files of the software system.
 */
public interface ISourceFileAccess extends INamedElementAccess
{
    /**
     * @return the current source lines of the file. The content does not necessarily correspond to the access related properties, e.g. getTotalLinesMetric.
     */
    List<String> getSourceLines(final boolean relative);

    /**
     * Returns a TrueZIP TFile, which extends java.io.File.
     */
    TFile getFile();

    String getPath();

    /**
     * These line metrics are primitive int and may differ from what getSourceLines currently
     * returns, as noted there.
     */
    int getCodeCommentLinesMetric();

    int getCommentLinesMetric();

    int getTotalLinesMetric();

    int getLinesOfCodeMetric();

    boolean isModified();

    public interface IVisitor
    {
        void visitSourceFileAccess(ISourceFileAccess sourceFileAccess);
    }
}
