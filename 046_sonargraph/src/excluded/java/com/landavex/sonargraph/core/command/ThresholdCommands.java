/*
 * Runs metric-threshold changes and issue suppression as commands that are executed at once
 * against one SystemController, each built with the development mock user-interface adapter. The
 * constructor looks up the metrics provider a single time. Both threshold methods resolve a metric
 * descriptor from the id and level, wrap one threshold in a one-element list and place it in the
 * add or remove slot of a ModifyMetricThresholdsCommand. Issue suppression wraps one issue in a
 * ResolveIssuesCommand.
 */
package com.landavex.sonargraph.core.command;

import com.landavex.sonargraph.core.command.common.Command;
import com.landavex.sonargraph.core.command.common.MockUserInterfaceAdapterDevelopment;
import com.landavex.sonargraph.core.command.system.ModifyMetricThresholdsCommand;
import com.landavex.sonargraph.core.command.system.resolution.ResolveIssuesCommand;
import com.landavex.sonargraph.core.controllerinterface.system.SystemController;
import com.landavex.sonargraph.core.model.analysis.FloatThreshold;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.IMetricLevel;
import com.landavex.sonargraph.core.model.analysis.IMetricThreshold;
import com.landavex.sonargraph.core.model.analysis.IntegerThreshold;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public final class ThresholdCommands
{
    private final SystemController controller;
    private final IMetricsProvider metricsProvider;

    public ThresholdCommands(SystemController controller)
    {
        this.controller = controller;
        // Looked up once here, so addThreshold and removeThreshold share this provider for their
        // descriptor lookups.
        metricsProvider = controller.getInstallation().getExtension(IMetricsProvider.class);
    }

    /**
     * The lower bound is always zero, and the runtime type of upper picks the threshold kind: 5
     * gives an IntegerThreshold from 0 to 5, while 5L or 2.5 give a FloatThreshold, because only
     * Integer takes the first branch.
     */
    public void addThreshold(final IMetricLevel level, final IMetricId id, final Number upper)
    {
        final IMetricDescriptor md = metricsProvider.findMetricByIdAndLevel(id, level);
        // This check runs only when assertions are enabled.
        assert md != null : "'md' of method 'addThreshold' must not be null";

        final IMetricThreshold threshold;
        if (upper instanceof Integer)
        {
            threshold = new IntegerThreshold(null, md, 0, upper.intValue());
        }
        else
        {
            // Going through toString keeps the decimal text, so 0.1 becomes exactly 0.1 rather
            // than the long binary expansion that new BigDecimal(double) would give.
            threshold = new FloatThreshold(null, md, new BigDecimal(0), new BigDecimal(upper.toString()));
        }

        final List<IMetricThreshold> added = new ArrayList<IMetricThreshold>();
        added.add(threshold);

        // The new threshold goes in the first list slot, and the other two slots are left null.
        final Command cmd = new ModifyMetricThresholdsCommand(MockUserInterfaceAdapterDevelopment.getInstance(), controller, added, null, null);
        cmd.execute();
    }

    public void removeThreshold(final IMetricLevel level, final IMetricId id)
    {
        final IMetricDescriptor md = metricsProvider.findMetricByIdAndLevel(id, level);
        assert md != null : "'md' of method 'addThreshold' must not be null";

        // Both bounds are zero, so only the descriptor inside this threshold depends on the
        // arguments.
        final IntegerThreshold threshold = new IntegerThreshold(null, md, 0, 0);

        final List<IMetricThreshold> removed = new ArrayList<IMetricThreshold>();
        removed.add(threshold);

        // Unlike addThreshold, the list goes in the last slot and the first two are null.
        final Command cmd = new ModifyMetricThresholdsCommand(MockUserInterfaceAdapterDevelopment.getInstance(), controller, null, null,
                removed);
        cmd.execute();
    }

    public void suppressIssue(Issue issue)
    {
        final List<Issue> issues = new ArrayList<Issue>();
        issues.add(issue);

        // The single issue is resolved with an empty string as the final argument.
        final Command cmd = new ResolveIssuesCommand(MockUserInterfaceAdapterDevelopment.getInstance(), controller, issues, "");
        cmd.execute();
    }
}
