/*
 * Shows issue markers for a single source element inside a workbench slave view. Subclasses supply
 * the widget, and processIssues rebuilds its markers from the issues the context collects for an
 * element. Installation events are disabled and sleep is not supported.
 */
package com.landavex.sonargraph.ui.standalone.sourceview;

import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.element.IResolution;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.ui.standalone.base.sourceview.SourceViewWidget;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchSlaveView;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchView;

import java.util.Collection;
import java.util.EnumSet;

public abstract class SingleSourceView extends WorkbenchSlaveView
{
    /**
     * Must be non-null whenever processIssues runs, as that method asserts.
     */
    protected abstract SourceViewWidget getSourceViewWidget();

    @Override
    protected final EnumSet<WorkbenchView.EventCategory> getDisabledEventCategories()
    {
        return EnumSet.of(WorkbenchView.EventCategory.INSTALLATION);
    }

    @Override
    protected final boolean supportsSleep()
    {
        return false;
    }

    protected final void processIssues(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'processIssues' must not be null";

        final SourceViewWidget sourceViewWidget = getSourceViewWidget();
        assert sourceViewWidget != null : "Parameter 'sourceViewWidget' of method 'processIssues' must not be null";

        // Redraw stays off while markers are rebuilt and is turned back on at the end, so the
        // widget repaints once.
        sourceViewWidget.setRedraw(false);
        // Clearing first keeps markers from an earlier call from remaining beside the new ones.
        sourceViewWidget.clearMarkers();
        final IContext context = getContext();
        final Collection<Issue> issues = context.collectIssues(element, true);
        for (final Issue nextIssue : issues)
        {
            // The marker icon name is the issue's image name with "Annotation" appended, e.g. "x"
            // becomes "xAnnotation".
            final String imageResourceName = nextIssue.getImageResourceName() + "Annotation";
            String issueName = nextIssue.getPresentationName(false);

            final IResolution res = nextIssue.getResolution();
            if (res != null)
            {
                final String prefix = res.getIssuePrefix();
                // An empty prefix leaves the name unchanged; otherwise a prefix "P" gives "P:
                // name".
                if (!prefix.isEmpty())
                {
                    issueName = prefix + ": " + issueName;
                }
            }
            sourceViewWidget.addMarker(nextIssue.getLineNumber(), nextIssue.getProvider().getPresentationName(), issueName, nextIssue
                    .getDescription(), imageResourceName);
        }
        sourceViewWidget.setRedraw(true);
    }
}
