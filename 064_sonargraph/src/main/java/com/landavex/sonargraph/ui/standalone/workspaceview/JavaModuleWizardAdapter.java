/*
 * Common base for Java module wizard adapters. It fixes the icon resource and the module category
 * and decides enablement, leaving name, availability and wizard creation to the subclasses.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaLanguage;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;

import java.util.List;

public abstract class JavaModuleWizardAdapter extends JavaWizardAdapter
{
    JavaModuleWizardAdapter()
    {
    }

    @Override
    public final String getImageResource()
    {
        return "JavaModule";
    }

    @Override
    public final SonargraphWizardAdapter.Category getCategory()
    {
        return SonargraphWizardAdapter.Category.MODULE;
    }

    @Override
    public final boolean isEnabled(final ISoftwareSystemProvider provider, final List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'isEnabled' must not be null";
        assert selected != null : "Parameter 'selected' of method 'isEnabled' must not be null";

        // Enabled only when the subclass reports availability, a software system is loaded, and
        // that system's language is Java. Short-circuit order matters: getSoftwareSystem is
        // reached only after hasSoftwareSystem is true. The selection is checked for null but
        // otherwise ignored.
        if (isAvailable() && provider.hasSoftwareSystem() && provider.getSoftwareSystem().getLanguage().equals(JavaLanguage.INSTANCE))
        {
            return true;
        }

        return false;
    }
}
