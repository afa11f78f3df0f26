/*
 * Provides a "New Java System Based On Maven" wizard entry that is available only when the
 * workbench provider has the Java language.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaLanguage;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.List;

public final class MavenBasedSystemWizardAdapter extends JavaSystemWizardAdapter
{
    @Override
    public String getName()
    {
        return "New Java System Based On Maven";
    }

    @Override
    public boolean isAvailable()
    {
        return WorkbenchRegistry.getInstance().getProvider().isLanguageAvailable(JavaLanguage.INSTANCE);
    }

    /**
     * The provider and the selection are not used; each call returns a HelpReferenceWizard built
     * from the same title and help key.
     */
    @Override
    public SonargraphWizard create(final ISoftwareSystemProvider provider, final List<Element> selected)
    {
        return new HelpReferenceWizard("New System based on Maven", "NEW_JAVA_SYSTEM_FROM_MAVEN");
    }
}
