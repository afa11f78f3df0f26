/*
 * Fixes the bundle id that every C,C++ wizard adapter reports; subclasses cannot override it.
 */
package com.landavex.sonargraph.ui.standalone.wizard;

import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;

public abstract class CPlusPlusWizardAdapter extends SonargraphWizardAdapter
{
    @Override
    public final String getBundleId()
    {
        return "com.landavex.sonargraph.standalone.cplusplus";
    }

}
