/*
 * Adds the report schema to the inherited schema list, so report files, whose root wraps
 * XsdSoftwareSystemReport, are checked against both.
 */
package com.landavex.sonargraph.core.persistence.report;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;

abstract class AbstractReportXmlAccess extends AbstractExportMetaDataXmlAccess<JAXBElement<XsdSoftwareSystemReport>>
{
    private static final String REPORT_SCHEMA_URL = "com/landavex/sonargraph/core/persistence/report/report";

    @Override
    protected List<String> getSchemaUrls()
    {
        // Copies the parent's list, keeping its schemas first, rather than changing the list the
        // parent returned.
        final List<String> schemaUrls = new ArrayList<>(super.getSchemaUrls());
        schemaUrls.add(REPORT_SCHEMA_URL);
        return schemaUrls;
    }
}
