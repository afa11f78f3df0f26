/*
 * Mirrors an activity's progress on an SWT progress bar by overriding the running hook of the
 * control-based worker context, which is given the bar and an interval.
 */
package com.landavex.sonargraph.ui.standalone.base.dialog;

import com.landavex.sonargraph.foundation.activity.Activity;

import org.eclipse.swt.widgets.ProgressBar;

public final class ProgressBarBasedWorkerContext extends ControlBasedWorkerContext<ProgressBar>
{
    public ProgressBarBasedWorkerContext(ProgressBar progressBar, int interval)
    {
        super(progressBar, interval);
    }

    @Override
    protected void running(ProgressBar control, Activity activity)
    {
        assert control != null : "Parameter 'control' of method 'running' must not be null";
        assert activity != null : "Parameter 'activity' of method 'running' must not be null";
        // The percentage goes straight into the selection, so it fits the bar's default 0 to 100
        // range.
        control.setSelection(activity.getWorkedInPercent());
    }
}
