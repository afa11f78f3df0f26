/*
 * Shows a running activity's progress in a label. On each running callback from the base class it
 * writes the activity's current message into the label, but only for main steps, so sub-steps
 * leave the last main-step message showing.
 */
package com.landavex.sonargraph.ui.standalone.base.dialog;

import com.landavex.sonargraph.foundation.activity.Activity;

import org.eclipse.swt.widgets.Label;

public final class LabelBasedWorkerContext extends ControlBasedWorkerContext<Label>
{
    public LabelBasedWorkerContext(Label control, int interval)
    {
        super(control, interval);
    }

    @Override
    protected void running(Label control, Activity activity)
    {
        assert control != null : "Parameter 'control' of method 'running' must not be null";
        assert activity != null : "Parameter 'activity' of method 'running' must not be null";

        if (activity.isMainStep())
        {
            control.setText(activity.getCurrentMessage());
        }
    }
}
