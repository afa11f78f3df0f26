/*
 * Reads baseline info from an XML report file by extracting only the attributes of the root report
 * element, parsing its timestamp as an XML Schema dateTime and taking an optional description.
 * Each failure is recorded as an error on the returned result and stops the read with no outcome
 * set; only full success sets a BaselineInfo.
 */
package com.landavex.sonargraph.core.persistence.diff;

import com.landavex.sonargraph.core.model.system.diff.BaselineInfo;
import com.landavex.sonargraph.foundation.file.TFileBasedXmlElementAttributesExtractor;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.util.Date;
import java.util.Map;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

/**
 * Reads the creation time and description of a baseline, i.e. of an XML report, from the
 * attributes of its root element.
 */
public final class BaselineReader
{
    private static final String REPORT_ELEMENT = "report";
    private static final String TIMESTAMP_ATTRIBUTE = "timestamp";
    private static final String DESCRIPTION_ATTRIBUTE = "description";

    public BaselineReader()
    {
        super();
    }

    public OperationResultWithOutcome<BaselineInfo> read(final TFile baselineReport)
    {
        assert baselineReport != null : "Parameter 'baselineReport' of method 'read' must not be null";

        final OperationResultWithOutcome<BaselineInfo> result = new OperationResultWithOutcome<>("Read baseline info from '"
                + baselineReport.getNormalizedAbsolutePath() + "'");
        // A missing path or a directory fails early with FILE_NOT_FOUND, before any parsing.
        if (!baselineReport.isFile())
        {
            result.addError(IOMessageCause.FILE_NOT_FOUND, "Baseline '" + baselineReport.getNormalizedAbsolutePath() + "' does not exist");
            return result;
        }

        final Map<String, String> attributes;
        try
        {
            attributes = TFileBasedXmlElementAttributesExtractor.process(baselineReport, REPORT_ELEMENT);
        }
        catch (final IOException e)
        {
            result.addError(IOMessageCause.READ_ERROR, e, "Failed to read baseline '" + baselineReport.getNormalizedAbsolutePath() + "'");
            return result;
        }

        // A null map, or a missing or empty timestamp, means the file is not treated as a report
        // and is reported as WRONG_FORMAT.
        final String timestamp = attributes != null ? attributes.get(TIMESTAMP_ATTRIBUTE) : null;
        if (timestamp == null || timestamp.isEmpty())
        {
            result.addError(IOMessageCause.WRONG_FORMAT, "'" + baselineReport.getNormalizedAbsolutePath() + "' is not an XML report");
            return result;
        }

        final Date creationTime;
        try
        {
            // Surrounding whitespace is trimmed first. A string that is not a valid lexical
            // dateTime makes newXMLGregorianCalendar throw IllegalArgumentException, which is
            // caught below.
            creationTime = DatatypeFactory.newInstance().newXMLGregorianCalendar(timestamp.trim()).toGregorianCalendar().getTime();
        }
        catch (final DatatypeConfigurationException | IllegalArgumentException e)
        {
            result.addError(IOMessageCause.WRONG_FORMAT, "Invalid timestamp '" + timestamp + "' in '" + baselineReport.getNormalizedAbsolutePath() + "'");
            return result;
        }

        // attributes is non-null here because a non-null timestamp was read from it; a missing
        // description becomes an empty string.
        final String description = attributes.get(DESCRIPTION_ATTRIBUTE);
        result.setOutcome(new BaselineInfo(baselineReport, description != null ? description : "", creationTime));
        return result;
    }
}
