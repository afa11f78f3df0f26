/*
 * Base class for the Python wizard entries; it fixes the bundle identifier that every subclass
 * reports.
 */
package com.landavex.sonargraph.ui.standalone.python.wizards;

import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;

abstract public class PythonWizardAdapter extends SonargraphWizardAdapter
{
    @Override
    public final String getBundleId()
    {
        return "com.landavex.sonargraph.standalone.python";
    }
}
