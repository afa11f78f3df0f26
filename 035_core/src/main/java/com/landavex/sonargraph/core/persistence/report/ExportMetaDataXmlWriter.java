/*
 * Writes the export metadata document to a file. The constructor stores the model inputs;
 * writeToFile builds the element tree through the inherited createXmlExportMetaData, adds version,
 * system path, system id and a timestamp to the root, and saves the tree with the export metadata
 * JAXB adapter. IO failures are recorded in the given OperationResult rather than thrown. The
 * object factory and id generator are instance fields, so every writeToFile call builds a new tree
 * with the same generator instance.
 */
package com.landavex.sonargraph.core.persistence.report;

import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.persistence.base.JaxbAccess;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.Version;
import com.landavex.sonargraph.foundation.utilities.XmlUtility;
import com.landavex.sonargraph.integration.access.persistence.JaxbAdapter;
import com.landavex.sonargraph.integration.access.persistence.XmlAccess;
import com.landavex.sonargraph.integration.access.persistence.XmlIdGenerator;
import com.landavex.sonargraph.integration.access.persistence.report.ObjectFactory;
import com.landavex.sonargraph.integration.access.persistence.report.XsdExportMetaDataRoot;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBElement;

public final class ExportMetaDataXmlWriter extends AbstractExportMetaDataXmlAccess<JAXBElement<XsdExportMetaDataRoot>>
{
    /**
     * The object factory and the id generator are shared by every call to createXmlObject.
     */
    private final ObjectFactory m_objectFactory = new ObjectFactory();
    private final XmlIdGenerator m_idGenerator = new XmlIdGenerator();
    private final Version m_version;
    private final String m_systemPath;
    private final String m_systemId;
    private final Map<IMetricId, List<IMetricLevel>> m_metricIdToLevelMap;
    private final List<IssueCategory> m_issueCategories;
    private final List<IProviderId> m_issueProviders;
    private final List<IIssueId> m_issueIds;

    /**
     * The map and all lists must be non-empty, which is asserted. They are stored by reference and
     * only read when writeToFile runs, so changes the caller makes before then appear in the
     * output.
     */
    public ExportMetaDataXmlWriter(Version version, String systemPath, String systemId, Map<IMetricId, List<IMetricLevel>> metricIdToLevelMap,
            List<IssueCategory> issueCategories, List<IProviderId> issueProviders, List<IIssueId> issueIds)
    {
        assert version != null : "Parameter 'version' of method 'ExportMetaDataXmlWriter' must not be null";
        assert systemPath != null && systemPath.length() > 0 : "Parameter 'systemPath' of method 'ExportMetaDataXmlWriter' must not be empty";
        assert systemId != null && systemId.length() > 0 : "Parameter 'systemId' of method 'ExportMetaDataXmlWriter' must not be empty";
        assert metricIdToLevelMap != null && metricIdToLevelMap.size() > 0 : "Parameter 'metricIdToLevelMap' of method 'ExportMetaDataXmlWriter' must not be empty";
        assert issueCategories != null && issueCategories.size() > 0 : "Parameter 'issueCategories' of method 'ExportMetaDataXmlWriter' must not be empty";
        assert issueProviders != null && !issueProviders.isEmpty() : "Parameter 'issueProviders' of method 'ExportMetaDataXmlWriter' must not be empty";
        assert issueIds != null && !issueIds.isEmpty() : "Parameter 'issueIds' of method 'ExportMetaDataXmlWriter' must not be empty";

        m_version = version;
        m_systemPath = systemPath;
        m_systemId = systemId;
        m_metricIdToLevelMap = metricIdToLevelMap;
        m_issueCategories = issueCategories;
        m_issueProviders = issueProviders;
        m_issueIds = issueIds;
    }

    public void writeToFile(TFile targetFile, OperationResult result)
    {
        assert targetFile != null : "Parameter 'targetFile' of method 'save' must not be null";
        assert result != null : "Parameter 'result' of method 'save' must not be null";

        // The tree is built completely before save is called, so a failure while building never
        // reaches the target file.
        final JAXBElement<XsdExportMetaDataRoot> xsdMetrics = createXmlObject();

        JaxbAdapter<JAXBElement<XsdExportMetaDataRoot>> jaxbAdapter = XmlAccess.createExportMetaDataJaxbAdapter();

        try
        {
            JaxbAccess.save(jaxbAdapter, xsdMetrics, targetFile);
        }
        catch (IOException ex)
        {
            // Only IOException is caught and recorded as a write error; any other exception
            // propagates to the caller.
            result.addError(IOMessageCause.WRITE_ERROR, ex);
        }
    }

    @SuppressWarnings("null")
    private JAXBElement<XsdExportMetaDataRoot> createXmlObject()
    {
        final XsdExportMetaDataRoot xsdExportMetaData = m_objectFactory.createXsdExportMetaDataRoot();

        xsdExportMetaData.setVersion(m_version.toString());
        xsdExportMetaData.setSystemPathUsedForExport(m_systemPath);
        xsdExportMetaData.setSystemId(m_systemId);
        // The timestamp is taken when the tree is built, so two writes of the same data differ in
        // this field.
        xsdExportMetaData.setTimestamp(XmlUtility.createDateTimeObject(System.currentTimeMillis()));

        createXmlExportMetaData(m_idGenerator, m_objectFactory, m_metricIdToLevelMap, m_issueCategories, m_issueProviders, m_issueIds, xsdExportMetaData);

        return m_objectFactory.createExportMetaData(xsdExportMetaData);
    }
}
