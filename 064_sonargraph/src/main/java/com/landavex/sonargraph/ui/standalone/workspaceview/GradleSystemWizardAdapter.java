/*
 * Offers a "New Java System Based On Gradle" entry that creates no system itself. create returns a
 * HelpReferenceWizard showing the NEW_JAVA_SYSTEM_FROM_GRADLE help context. Availability depends
 * only on whether the current provider has the Java language available, not on a command id.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaLanguage;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.List;

public final class GradleSystemWizardAdapter extends JavaSystemWizardAdapter
{
    @Override
    public String getName()
    {
        return "New Java System Based On Gradle";
    }

    @Override
    public boolean isAvailable()
    {
        return WorkbenchRegistry.getInstance().getProvider().isLanguageAvailable(JavaLanguage.INSTANCE);
    }

    @Override
    public SonargraphWizard create(ISoftwareSystemProvider ssp, List<Element> selection)
    {
        // Both arguments are ignored; the result is a help-only wizard whose finish does nothing
        // beyond closing.
        final SonargraphWizard helpReferenceWizard = new HelpReferenceWizard("New System based on Gradle", "NEW_JAVA_SYSTEM_FROM_GRADLE");
        return helpReferenceWizard;
    }
}
