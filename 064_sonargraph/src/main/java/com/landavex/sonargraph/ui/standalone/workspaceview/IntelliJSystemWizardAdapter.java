/*
 * Offers a "New Java System Based On IntelliJ" entry among the system wizards, shown only while
 * the Java language is available. Choosing it returns a HelpReferenceWizard with a fixed title and
 * key instead of a system creation wizard.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaLanguage;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.List;

public final class IntelliJSystemWizardAdapter extends JavaSystemWizardAdapter                                //NO_UCD
{
    public IntelliJSystemWizardAdapter()
    {
    }

    @Override
    public String getName()
    {
        return "New Java System Based On IntelliJ";
    }

    @Override
    public boolean isAvailable()
    {
        return WorkbenchRegistry.getInstance().getProvider().isLanguageAvailable(JavaLanguage.INSTANCE);
    }

    @Override
    public SonargraphWizard create(final ISoftwareSystemProvider provider, final List<Element> selected)
    {
        // The provider and selection are not used. The wizard is built only from a title and the
        // key "NEW_JAVA_SYSTEM_FROM_INTELLIJ".
        return new HelpReferenceWizard("New System based on IntelliJ", "NEW_JAVA_SYSTEM_FROM_INTELLIJ");
    }
}
