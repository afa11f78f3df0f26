/*
 * Writes the HTML report of an empty system through ReportHtmlWriter and checks the row of the one
 * quality gate. The report is a dynamic IReport proxy that answers getQualityGateToResultMap by
 * name and every other method by its return type. The writer records problems in an
 * OperationResult, which must succeed. The written file is then read back as text and searched for
 * the expected table row.
 */
package com.landavex.sonargraph.core.persistence.report;

import static org.junit.Assert.assertTrue;

import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.common.SonargraphProduct;
import com.landavex.sonargraph.core.model.report.IBasicReport;
import com.landavex.sonargraph.core.model.report.IReport;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGate;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateResult;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.TrueZipFacade;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import de.schlichtherle.truezip.file.TFile;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The HTML report of a system whose checked quality gate has no result, as the report extension adds it when nothing could be
 * analysed.
 */
public final class ReportHtmlWriterTest
{
    @Rule
    public final TemporaryFolder m_folder = new TemporaryFolder();

    /**
     * JUnit runs this after every test, whether the test passed or failed.
     */
    @After
    public void after()
    {
        TrueZipFacade.clear();
    }

    @Test
    public void checkedQualityGateWithoutResultIsShownAsNoResult() throws IOException
    {
        final SoftwareSystem system = new SoftwareSystem();
        final Files files = new Files(system, SonargraphProduct.SONARGRAPH_BUILD, new TFile(m_folder.getRoot()));
        system.addChild(files);
        // The gate's XML file is never written; the report needs only the gate object and its
        // presentation name.
        final QualityGate gate = new QualityGate(files.getQualityGatesDirectory(), new TFile(m_folder.getRoot(), "NoCycles.xml"), 0, "", files);
        // Collections.singletonMap accepts a null value. That is how the gate appears in the map
        // without a result.
        final Map<QualityGate, QualityGateResult> gateToResult = Collections.singletonMap(gate, null);
        final IReport report = (IReport) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IReport.class },
                (proxy, method, args) ->
                {
                    final Class<?> type = method.getReturnType();
                    // The name check must come first, because the Map return type would otherwise
                    // be answered with an empty map.
                    if (method.getName().equals("getQualityGateToResultMap"))
                    {
                        return gateToResult;
                    }
                    if (type == SoftwareSystem.class)
                    {
                        return system;
                    }
                    if (type == AnalyzerExecutionLevel.class)
                    {
                        return AnalyzerExecutionLevel.FULL;
                    }
                    // A proxy method returning a primitive type must not get null from the
                    // handler, or the call throws NullPointerException on unboxing. Hence true for
                    // boolean and zero for int and long.
                    if (type == boolean.class)
                    {
                        return true;
                    }
                    if (type == int.class)
                    {
                        return 0;
                    }
                    if (type == long.class)
                    {
                        return 0L;
                    }
                    // List and Collection return types both get an empty list. Other collection
                    // types, apart from sets and maps, fall through to null.
                    if (List.class.isAssignableFrom(type) || Collection.class == type)
                    {
                        return Collections.emptyList();
                    }
                    if (Set.class.isAssignableFrom(type))
                    {
                        return Collections.emptySet();
                    }
                    return Map.class.isAssignableFrom(type) ? Collections.emptyMap() : null;
                });

        final File html = new File(m_folder.getRoot(), "report.html");
        final OperationResult result = new OperationResult("Write HTML report");
        // Written with the MODULE_LEVEL focus. Any failure is recorded in result and shown by the
        // assertion's message.
        new ReportHtmlWriter(report).storeReportToFile(DefaultWorkerContext.INSTANCE, new TFile(html), -1, -1, -1, IBasicReport.Focus.MODULE_LEVEL,
                null, result);

        assertTrue(result.toString(), result.isSuccess());
        final String content = FileUtility.getFileContent(new TFile(html));
        // The expected row holds the gate's presentation name, then "None", then "No result", in
        // that exact markup.
        assertTrue(content, content.contains("<tr><td>" + gate.getPresentationName(true) + "</td><td>None</td><td>No result</td></tr>"));
    }
}
