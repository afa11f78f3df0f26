/*
 * Checks that a quality gate row built from an added metric value diff shows the presentation name
 * of the element that the metric value belongs to.
 */
package com.landavex.sonargraph.ui.standalone.qualitygateview;

import static org.junit.Assert.assertEquals;

import com.landavex.sonargraph.core.model.metrics.CoreSystemMetric;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement.Change;
import com.landavex.sonargraph.core.model.system.diff.MetricValueDiff;

import org.junit.Test;

public final class QualityGateElementAdapterTest
{
    @Test
    public void metricDiffRowShowsAssociatedElement()
    {
        final SoftwareSystem system = new SoftwareSystem();
        final CoreSystemMetric value = new CoreSystemMetric(system, null);
        // The value is bound to the system itself, so the expected text is the system's
        // presentation name.
        value.setValue(system, 1);
        final QualityGateElementAdapter adapter = new QualityGateElementAdapter(new MetricValueDiff(system, null, value, Change.ADDED));
        assertEquals(system.getPresentationName(true), adapter.getElementOrFrom());
    }
}
