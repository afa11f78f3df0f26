/*
 * Loads a system report from a file or a stream, then exposes the loaded system and creates info
 * processors over it. A successful load has to come before the getters are used.
 */
package com.landavex.sonargraph.integration.access.controller;

import com.landavex.sonargraph.integration.access.foundation.Result;
import com.landavex.sonargraph.integration.access.model.ISoftwareSystem;

import java.io.File;
import java.io.InputStream;

public interface ISonargraphSystemController
{
    public Result loadSystemReport(File systemReportFile);

    public Result loadSystemReport(InputStream systemReport, File baseDirectory);

    public ISoftwareSystem getSoftwareSystem();

    public ISystemInfoProcessor createSystemInfoProcessor();
}
