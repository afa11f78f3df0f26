/*
 * Reads export meta data from a stream. The XML is loaded through a JAXB adapter that reports its
 * events into the result; the converter then builds the model, which becomes the result's outcome.
 * Format problems and unresolved references are recorded in the returned result rather than
 * thrown.
 */
package com.landavex.sonargraph.integration.access.persistence;

import com.landavex.sonargraph.integration.access.foundation.Result;
import com.landavex.sonargraph.integration.access.foundation.ResultWithOutcome;
import com.landavex.sonargraph.integration.access.model.internal.ExportMetaDataImpl;
import com.landavex.sonargraph.integration.access.persistence.report.XsdExportMetaDataRoot;

import java.io.InputStream;

import javax.xml.bind.JAXBElement;

public final class ExportMetaDataReader
{
    public ExportMetaDataReader()
    {
        super();
    }

    public ResultWithOutcome<ExportMetaDataImpl> read(final InputStream in)
    {
        assert in != null : "Parameter 'in' of method 'read' must not be null";

        final ResultWithOutcome<ExportMetaDataImpl> result = new ResultWithOutcome<>("Read export meta data");
        final JAXBElement<XsdExportMetaDataRoot> root = XmlAccess.createExportMetaDataJaxbAdapter().load(in, new ResultEventHandler(result));
        // A null root, or any failure logged during loading, stops the read before conversion and
        // adds a wrong-format error on top of the errors logged while loading.
        if (root == null || result.isFailure())
        {
            result.addError(Result.StandardCause.WRONG_FORMAT, "Export meta data cannot be read");
            return result;
        }
        try
        {
            final ExportMetaDataConverter converter = new ExportMetaDataConverter();
            converter.convert(root.getValue());
            result.setOutcome(converter.getExportMetaData());
        }
        catch (final IllegalArgumentException e)
        {
            // An unresolved reference from the converter's get surfaces here. The error is
            // recorded and no outcome is set, so the partly built model is dropped.
            result.addError(Result.StandardCause.INVALID_ELEMENT, e.getMessage());
        }
        return result;
    }
}
