/*
 * Pins the bundle identifier for every wizard adapter derived from it; being final, subclasses
 * cannot change it.
 */
package com.landavex.sonargraph.ui.standalone.csharp.wizard;

import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;

public abstract class CSharpWizardAdapter extends SonargraphWizardAdapter
{
    @Override
    public final String getBundleId()
    {
        return "com.landavex.sonargraph.standalone.csharp";
    }
}
