/*
 * Fixes the bundle id reported by every subclass of this wizard adapter to the standalone bundle;
 * subclasses cannot override it.
 */
package com.landavex.sonargraph.ui.standalone.base.wizard;

import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;

@SuppressWarnings("restriction")
public abstract class StandaloneWizardAdapter extends SonargraphWizardAdapter
{
    @Override
    public final String getBundleId()
    {
        return "com.landavex.sonargraph.standalone";
    }
}
