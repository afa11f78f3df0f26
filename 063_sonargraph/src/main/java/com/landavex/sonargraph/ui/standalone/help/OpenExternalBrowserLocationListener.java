/*
 * Keeps an embedded SWT browser from navigating itself: each non-empty location other than
 * about:blank, compared ignoring case, is opened with the system's associated program instead.
 */
package com.landavex.sonargraph.ui.standalone.help;

import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.program.Program;

final class OpenExternalBrowserLocationListener implements LocationListener
{
    OpenExternalBrowserLocationListener()
    {
    }

    @Override
    public void changing(LocationEvent event)
    {
        assert event != null : "Parameter 'event' of method 'changing' must not be null";
        final String location = event.location;
        if (location != null && !location.isEmpty() && !location.equalsIgnoreCase("about:blank"))
        {
            Program.launch(location);
            // Setting doit to false cancels the navigation inside the widget after the external
            // launch.
            event.doit = false;
        }
    }

    @Override
    public void changed(LocationEvent event)
    {
        // do nothing
    }
}
