/*
 * Base class for Go wizard adapters that fixes the bundle id of every subclass to the standalone
 * Go bundle.
 */
package com.landavex.sonargraph.ui.standalone.go.wizard;

import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;

public abstract class GoWizardAdapter extends SonargraphWizardAdapter
{
    @SuppressWarnings("nls")
    @Override
    public final String getBundleId()
    {
        return "com.landavex.sonargraph.standalone.go";
    }
}
