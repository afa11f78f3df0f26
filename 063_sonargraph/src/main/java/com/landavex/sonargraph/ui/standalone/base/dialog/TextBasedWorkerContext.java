/*
 * Shows progress in a Text control. For main-step activities the text becomes the activity's
 * current message; other activities leave it unchanged.
 */
package com.landavex.sonargraph.ui.standalone.base.dialog;

import com.landavex.sonargraph.foundation.activity.Activity;

import org.eclipse.swt.widgets.Text;

public final class TextBasedWorkerContext extends ControlBasedWorkerContext<Text>
{
    public TextBasedWorkerContext(final Text control, final int interval)
    {
        // The interval is passed unchanged to the base context.
        super(control, interval);
    }

    @Override
    protected void running(final Text control, final Activity activity)
    {
        assert control != null : "Parameter 'control' of method 'running' must not be null";
        assert activity != null : "Parameter 'activity' of method 'running' must not be null";

        if (activity.isMainStep())
        {
            control.setText(activity.getCurrentMessage());
        }
    }
}
