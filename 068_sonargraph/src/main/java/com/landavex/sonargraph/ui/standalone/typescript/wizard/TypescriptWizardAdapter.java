/*
 * Base for TypeScript wizard adapters that fixes their bundle id to the standalone TypeScript
 * bundle; the method is final, so subclasses cannot change it.
 */
package com.landavex.sonargraph.ui.standalone.typescript.wizard;

import com.landavex.sonargraph.foundation.common.StandaloneTypescriptResourceProviderAdapter;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;

public abstract class TypescriptWizardAdapter extends SonargraphWizardAdapter
{
    @Override
    public final String getBundleId()
    {
        return StandaloneTypescriptResourceProviderAdapter.BUNDLE_ID;
    }
}
