/*
 * Loads export meta data from a file and returns it together with the messages gathered while
 * reading.
 */
package com.landavex.sonargraph.integration.access.controller;

import com.landavex.sonargraph.integration.access.foundation.ResultWithOutcome;
import com.landavex.sonargraph.integration.access.model.IExportMetaData;

import java.io.File;

public interface IMetaDataController
{
    public ResultWithOutcome<IExportMetaData> loadExportMetaData(File exportMetaDataFile);
}
