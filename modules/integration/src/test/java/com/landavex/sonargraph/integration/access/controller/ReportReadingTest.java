package com.landavex.sonargraph.integration.access.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.landavex.sonargraph.integration.access.foundation.Result;
import com.landavex.sonargraph.integration.access.foundation.ResultWithOutcome;
import com.landavex.sonargraph.integration.access.model.ICycleGroupIssue;
import com.landavex.sonargraph.integration.access.model.IExportMetaData;
import com.landavex.sonargraph.integration.access.model.IIssue;
import com.landavex.sonargraph.integration.access.model.IMetricId;
import com.landavex.sonargraph.integration.access.model.IMetricLevel;
import com.landavex.sonargraph.integration.access.model.IMetricValue;
import com.landavex.sonargraph.integration.access.model.IModule;
import com.landavex.sonargraph.integration.access.model.INamedElement;
import com.landavex.sonargraph.integration.access.model.IResolution;
import com.landavex.sonargraph.integration.access.model.ISoftwareSystem;
import com.landavex.sonargraph.integration.access.model.IThresholdViolationIssue;
import com.landavex.sonargraph.integration.access.model.IToDoDefinition;
import com.landavex.sonargraph.integration.access.model.Priority;
import com.landavex.sonargraph.integration.access.model.ResolutionType;
import com.landavex.sonargraph.integration.access.model.Severity;

import java.io.File;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;

public final class ReportReadingTest
{
    private static File getResource(final String name) throws URISyntaxException
    {
        return new File(ReportReadingTest.class.getClassLoader().getResource(name).toURI());
    }

    private static ISystemInfoProcessor loadReport() throws URISyntaxException
    {
        final ISonargraphSystemController controller = ControllerFactory.createController();
        final Result result = controller.loadSystemReport(getResource("report.xml"));
        assertTrue(result.toString(), result.isSuccess());
        return controller.createSystemInfoProcessor();
    }

    @Test
    public void readSystemModulesAndMetrics() throws URISyntaxException
    {
        final ISystemInfoProcessor info = loadReport();
        final ISoftwareSystem system = info.getSoftwareSystem();
        assertEquals("Shop", system.getName());
        assertEquals("4711", system.getSystemId());
        assertEquals("12.5.0.100", system.getVersion());
        assertEquals(new File(getResource("report.xml").getParentFile(), "shop").getAbsolutePath(), system.getPath());

        final Map<String, IModule> modules = info.getModules();
        assertEquals(2, modules.size());
        assertEquals("m-core", modules.get("Core").getModuleId());
        assertEquals("./core/src", modules.get("Core").getRootDirectories().get(0).getName());

        final IMetricLevel systemLevel = info.getMetricLevel("System").get();
        assertEquals(2, info.getMetricIdsForLevel(systemLevel).size());
        final Map<INamedElement, IMetricValue> loc = info.getMetricValues("System", "CoreLinesOfCode");
        assertEquals(1200, loc.get(system).getValue().intValue());
        assertEquals(2.5f, info.getMetricValues("System", "CoreAverageComplexity").get(system).getValue().floatValue(), 0.0f);
        final IMetricId locId = loc.get(system).getId();
        assertEquals(IMetricId.SortDirection.HIGHER_WORSE, locId.getSortDirection());
        assertEquals("Core:System:LinesOfCode", loc.get(system).getIdString());

        final IModuleInfoProcessor web = info.createModuleInfoProcessor(modules.get("Web"));
        final Map<INamedElement, IMetricValue> webLoc = web.getMetricValues("Module", "CoreLinesOfCode");
        assertEquals(1, webLoc.size());
        assertEquals(500, webLoc.get(modules.get("Web")).getValue().intValue());
    }

    @Test
    public void readIssuesAndResolutions() throws URISyntaxException
    {
        final ISystemInfoProcessor info = loadReport();
        final List<IIssue> issues = info.getIssues(null);
        assertEquals(3, issues.size());
        assertEquals(2, info.getIssues(i -> !i.hasResolution()).size());

        final IIssue todo = info.getIssues(i -> i.getIssueType().getName().equals("TodoComment")).get(0);
        assertEquals(ResolutionType.TODO, todo.getResolutionType());
        assertEquals(12, todo.getLine());
        assertEquals("Order.java", todo.getAffectedNamedElements().get(0).getName());
        final IResolution resolution = info.getResolution(todo);
        assertTrue(resolution instanceof IToDoDefinition);
        assertEquals(Priority.HIGH, resolution.getPriority());
        assertEquals("dev", resolution.getAssignee());
        assertEquals(1, info.getResolutions(r -> r.getType() == ResolutionType.TODO, IToDoDefinition.class).size());

        final IThresholdViolationIssue threshold = (IThresholdViolationIssue) info.getIssues(i -> i instanceof IThresholdViolationIssue).get(0);
        assertEquals(700, threshold.getMetricValue().intValue());
        assertEquals(600, threshold.getThreshold().getUpperThreshold().intValue());
        assertEquals(Severity.WARNING, threshold.getSeverity());

        final ICycleGroupIssue cycle = (ICycleGroupIssue) info.getIssues(i -> i instanceof ICycleGroupIssue).get(0);
        assertEquals(2, cycle.getAffectedNamedElements().size());
        assertEquals(3, cycle.getParserDependenciesToRemove());
        assertEquals(info.getSoftwareSystem(), cycle.getScope());

        final List<String> coreIssues = info.createModuleInfoProcessor(info.getModules().get("Core")).getIssues(null).stream()
                .map(i -> i.getIssueType().getName()).sorted().collect(Collectors.toList());
        assertEquals(List.of("ModuleCycleGroup", "ThresholdViolation", "TodoComment"), coreIssues);
        assertEquals(1, info.createModuleInfoProcessor(info.getModules().get("Web")).getIssues(null).size());
    }

    @Test
    public void readMalformedReport() throws URISyntaxException
    {
        final Result result = ControllerFactory.createController().loadSystemReport(getResource("malformed.xml"));
        assertTrue(result.isFailure());
        assertFalse(result.getMessages(Result.Level.ERROR).isEmpty());
    }

    @Test
    public void readExportMetaData() throws URISyntaxException
    {
        final ResultWithOutcome<IExportMetaData> result = ControllerFactory.createMetaDataController()
                .loadExportMetaData(getResource("exportMetaData.xml"));
        assertTrue(result.toString(), result.isSuccess());
        final Map<String, IMetricId> metricIds = result.getOutcome().getMetricIds();
        assertEquals(2, metricIds.size());
        final IMetricId packages = metricIds.get("JavaLanguageProvider:JavaPackages");
        assertNotNull(packages);
        assertEquals("Java", packages.getProvider().getPresentationName());
        assertEquals(List.of("System", "Module"),
                metricIds.get("Core:CoreLinesOfCode").getLevels().stream().map(IMetricLevel::getName).collect(Collectors.toList()));
    }
}
