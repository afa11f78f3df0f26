/*
 * Declares one operation that reads a TrueZIP file into a SonargraphReport.
 */
package com.landavex.sonargraph.jenkinsplugin.model;

import de.schlichtherle.truezip.file.TFile;

public interface IReportReader
{
    public SonargraphReport readSonargraphReport(TFile readFile);
}
