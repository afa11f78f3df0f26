/*
 * Computes the importance impact of a system-level threshold violation on the abstractness metric
 * whose lower and upper bounds are both zero. Each call builds the descriptor, threshold and
 * issue, runs IssueRankComputation with both flags false, empty collections and a null argument.
 * It then reads the impact from the element the computed rank creates. The test feeds values 0.5
 * and 3.0 over the zero threshold.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import static org.junit.Assert.assertEquals;

import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.FloatThreshold;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.common.SonargraphProduct;
import com.landavex.sonargraph.core.model.element.CoreProviderId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.metrics.MetricDescriptor;
import com.landavex.sonargraph.core.model.metrics.ThresholdViolationIssue;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import de.schlichtherle.truezip.file.TFile;

import java.math.BigDecimal;
import java.util.Collections;

import org.junit.Test;

/**
 * The impact part of the importance of a threshold violation, which never falls below the neutral factor 1.
 */
public final class IssueRankComputationTest
{
    /**
     * One system per test instance; the constructor attaches a Files root and makes its parser
     * model the system model before any descriptor is created against the system.
     */
    private final SoftwareSystem m_system = new SoftwareSystem();

    public IssueRankComputationTest()
    {
        final Files files = new Files(m_system, SonargraphProduct.SONARGRAPH_BUILD, new TFile(System.getProperty("java.io.tmpdir"), "issue-rank-test"));
        m_system.addChild(files);
        m_system.setModel(files.getParserModel());
    }

    /**
     * Builds a fresh descriptor, threshold and issue on every call, so results from separate calls
     * do not share state beyond the system.
     */
    private float impactOfViolation(final float value)
    {
        final MetricDescriptor descriptor = new MetricDescriptor(m_system, CoreMetricId.CORE_ABSTRACTNESS_SYSTEM, CoreMetricLevel.SYSTEM,
                CoreAnalyzerId.METRIC_THRESHOLDS, null, null);
        final FloatThreshold threshold = new FloatThreshold(m_system, descriptor, BigDecimal.ZERO, BigDecimal.ZERO, Severity.WARNING);
        final ThresholdViolationIssue issue = new ThresholdViolationIssue(m_system, CoreProviderId.INSTANCE, threshold, value, -1);
        // compute is given an empty set, null and an empty map, so the rank depends only on the
        // issue itself.
        return new IssueRankComputation(false, false).compute(issue, Collections.emptySet(), null, Collections.emptyMap()).createElement(m_system)
                .getImportanceImpactValue();
    }

    @Test
    public void violationOfUpperThresholdZeroHasAtLeastNeutralImpact()
    {
        // 0.5 exceeds the zero upper bound by less than one and is raised to the neutral 1.0. 3.0
        // passes through unchanged as 3.0. The tolerance of 0.0001 allows for float rounding.
        assertEquals(1.0f, impactOfViolation(0.5f), 0.0001f);
        assertEquals(3.0f, impactOfViolation(3.0f), 0.0001f);
    }
}
