/*
 * Loads the report.xml test resource through a controller from ControllerFactory and checks the
 * issues, resolutions and per-module views read from it. A second test expects a malformed report
 * to give a failed Result with error messages. Each test builds its own controller, so the tests
 * share no state. createSystemInfoProcessor is called only after loadSystemReport has returned
 * success.
 */
package com.landavex.sonargraph.integration.access.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.landavex.sonargraph.integration.access.foundation.Result;
import com.landavex.sonargraph.integration.access.model.ICycleGroupIssue;
import com.landavex.sonargraph.integration.access.model.IIssue;
import com.landavex.sonargraph.integration.access.model.IResolution;
import com.landavex.sonargraph.integration.access.model.IThresholdViolationIssue;
import com.landavex.sonargraph.integration.access.model.IToDoDefinition;
import com.landavex.sonargraph.integration.access.model.Priority;
import com.landavex.sonargraph.integration.access.model.ResolutionType;
import com.landavex.sonargraph.integration.access.model.Severity;

import java.io.File;
import java.net.URISyntaxException;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public final class ReportReadingTest
{
    /**
     * Resolves the name on the test class path. For a missing resource, getResource returns null
     * and the toURI call throws NullPointerException.
     */
    private static File getResource(final String name) throws URISyntaxException
    {
        return new File(ReportReadingTest.class.getClassLoader().getResource(name).toURI());
    }

    private static ISystemInfoProcessor loadReport() throws URISyntaxException
    {
        final ISonargraphSystemController controller = ControllerFactory.createController();
        final Result result = controller.loadSystemReport(getResource("report.xml"));
        // The Result's text is the assertion message, so a failed load shows the loader's
        // messages.
        assertTrue(result.toString(), result.isSuccess());
        return controller.createSystemInfoProcessor();
    }

    @Test
    public void readIssuesAndResolutions() throws URISyntaxException
    {
        final ISystemInfoProcessor info = loadReport();
        // A null filter is expected to return every issue: three in this report, two of them
        // without a resolution.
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

        // The metric value 700 lies above the upper threshold of 600, and the issue is expected to
        // have WARNING severity.
        final IThresholdViolationIssue threshold = (IThresholdViolationIssue) info.getIssues(i -> i instanceof IThresholdViolationIssue).get(0);
        assertEquals(700, threshold.getMetricValue().intValue());
        assertEquals(600, threshold.getThreshold().getUpperThreshold().intValue());
        assertEquals(Severity.WARNING, threshold.getSeverity());

        final ICycleGroupIssue cycle = (ICycleGroupIssue) info.getIssues(i -> i instanceof ICycleGroupIssue).get(0);
        assertEquals(2, cycle.getAffectedNamedElements().size());
        assertEquals(3, cycle.getParserDependenciesToRemove());
        // The cycle group's scope is expected to be the whole software system, not a single
        // module.
        assertEquals(info.getSoftwareSystem(), cycle.getScope());

        // The type names are sorted, so the result does not depend on the order in which the
        // module processor returns issues. Core shows all three issue kinds.
        final List<String> coreIssues = info.createModuleInfoProcessor(info.getModules().get("Core")).getIssues(null).stream()
                .map(i -> i.getIssueType().getName()).sorted().collect(Collectors.toList());
        assertEquals(List.of("ModuleCycleGroup", "ThresholdViolation", "TodoComment"), coreIssues);
        // The system has three issues and Core already shows all three, so Web's single issue is
        // also one of Core's.
        assertEquals(1, info.createModuleInfoProcessor(info.getModules().get("Web")).getIssues(null).size());
    }

    @Test
    public void readMalformedReport() throws URISyntaxException
    {
        // A report that cannot be read is expected to come back as a failed Result with at least
        // one ERROR message, not as an exception.
        final Result result = ControllerFactory.createController().loadSystemReport(getResource("malformed.xml"));
        assertTrue(result.isFailure());
        assertFalse(result.getMessages(Result.Level.ERROR).isEmpty());
    }
}
