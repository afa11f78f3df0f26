/*
 * Base for standalone wizard adapters that puts every subclass in the script category; getCategory
 * is final, so subclasses cannot change it.
 */
package com.landavex.sonargraph.ui.standalone.scriptview;

import com.landavex.sonargraph.ui.standalone.base.wizard.StandaloneWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;

public abstract class ScriptBasedWizardAdapter extends StandaloneWizardAdapter
{
    @Override
    public final SonargraphWizardAdapter.Category getCategory()
    {
        return SonargraphWizardAdapter.Category.SCRIPT;
    }
}
