/*
 * Opens the meta data file, passes the buffered stream to ExportMetaDataReader, and copies the
 * reader's messages and outcome into a result whose description names the file's absolute path.
 */
package com.landavex.sonargraph.integration.access.controller;

import com.landavex.sonargraph.integration.access.foundation.Result;
import com.landavex.sonargraph.integration.access.foundation.ResultWithOutcome;
import com.landavex.sonargraph.integration.access.model.IExportMetaData;
import com.landavex.sonargraph.integration.access.persistence.ExportMetaDataReader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

final class MetaDataController implements IMetaDataController
{
    MetaDataController()
    {
        super();
    }

    @Override
    public ResultWithOutcome<IExportMetaData> loadExportMetaData(final File exportMetaDataFile)
    {
        assert exportMetaDataFile != null : "Parameter 'exportMetaDataFile' of method 'loadExportMetaData' must not be null";

        final ResultWithOutcome<IExportMetaData> result = new ResultWithOutcome<>("Load export meta data '" + exportMetaDataFile.getAbsolutePath() + "'");
        // try-with-resources closes the stream whether or not reading succeeds. A missing file
        // shows up as an IOException, which is caught below.
        try (InputStream in = new BufferedInputStream(new FileInputStream(exportMetaDataFile)))
        {
            final ResultWithOutcome<? extends IExportMetaData> readResult = new ExportMetaDataReader().read(in);
            result.addMessagesFrom(readResult);
            // The outcome is copied without checking for errors, so isSuccess on the returned
            // result is what tells whether the outcome can be used.
            result.setOutcome(readResult.getOutcome());
        }
        catch (final IOException e)
        {
            // A failure to open or read becomes an IO_EXCEPTION error, and the outcome is left
            // unset.
            result.addError(Result.StandardCause.IO_EXCEPTION, e);
        }
        return result;
    }
}
