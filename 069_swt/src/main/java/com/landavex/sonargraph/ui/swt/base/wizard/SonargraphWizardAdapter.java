/*
 * Describes a wizard that can be launched: its name, its category, its image and its bundle id,
 * whether it is available or enabled for a selection, and whether it appears in a context menu.
 * create builds the wizard itself, and createWizardDialog wraps any SonargraphWizard in a
 * SonargraphWizardDialog sized from the wizard's own hints. Two adapters are equal only if they
 * have the same runtime class and the same name, and the hash code comes from the name alone.
 */
package com.landavex.sonargraph.ui.swt.base.wizard;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;

import java.util.List;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

public abstract class SonargraphWizardAdapter
{
    /**
     * Groups wizards. Each constant carries the name of an image resource, and its standard and
     * presentation names are derived from the constant's name.
     */
    public static enum Category implements IStandardEnumeration
    {
        CONFIGURATION("Installation"), //$NON-NLS-1$
        SYSTEM("NewSoftwareSystem"), //$NON-NLS-1$
        MODULE("NewModule"), //$NON-NLS-1$
        ROOT_DIRECTORY("NewDirectoryPath"), //$NON-NLS-1$
        WORKSPACE("WorkspaceProfile"), //$NON-NLS-1$
        MODEL("SetModifiableModel"), //$NON-NLS-1$
        ARCHITECTURAL_VIEW("ArchitecturalView"), //$NON-NLS-1$
        ARCHITECTURE("ArchitectureView"), //$NON-NLS-1$
        SCRIPT("GroovyScript"), //$NON-NLS-1$
        QualityGate("QualityGate"), //$NON-NLS-1$
        OTHER("Other"); //$NON-NLS-1$

        private final String m_imageResource;

        private Category(String imageResource)
        {
            // Every constant must supply a non-empty resource name; this runs when the enum class
            // is initialised.
            assert imageResource != null && imageResource.length() > 0 : "Parameter 'imageResource' of method 'Category' must not be empty";
            m_imageResource = imageResource;
        }

        public String getImageResource()
        {
            return m_imageResource;
        }

        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(this.name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(this.name());
        }
    }

    /**
     * The dialog takes its help icon flag from the wizard. Its page size comes from the preferred
     * size and its shell minimum from the minimum size, 500 by 400 and 300 by 200 unless
     * overridden.
     */
    public static WizardDialog createWizardDialog(Shell shell, SonargraphWizard wizard)
    {
        assert shell != null : "Parameter 'shell' of method 'create' must not be null";
        assert wizard != null : "Parameter 'wizard' of method 'create' must not be null";
        final WizardDialog dialog = new SonargraphWizardDialog(shell, wizard, wizard.showHelpIcon());
        dialog.setPageSize(wizard.getPreferredWidth(), wizard.getPreferredHeight());
        dialog.setMinimumPageSize(wizard.getMinimumWidth(), wizard.getMinimumHeight());
        return dialog;
    }

    public abstract String getBundleId();

    public abstract String getName();

    public abstract Category getCategory();

    public abstract String getImageResource();

    public abstract boolean isAvailable();

    /**
     * By default enablement depends only on isAvailable; the provider and selection are only
     * checked for null.
     */
    public boolean isEnabled(ISoftwareSystemProvider provider, List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'isEnabled' must not be null";
        assert selected != null : "Parameter 'selected' of method 'isEnabled' must not be null";
        return this.isAvailable();
    }

    /**
     * By default the adapter appears in every context menu; subclasses can narrow this by view or
     * selection.
     */
    public boolean showInContextMenu(ISoftwareSystemProvider provider, IWorkbenchView workbenchView, List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'showInContextMenu' must not be null";
        assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null";
        assert selected != null : "Parameter 'selected' of method 'showInContextMenu' must not be null";
        return true;
    }

    /**
     * Builds a new wizard for the given system provider and selected elements.
     */
    public abstract SonargraphWizard create(ISoftwareSystemProvider provider, List<Element> selected);

    /**
     * The hash code is final and uses only the name, so an equals override in a subclass must
     * still treat equal names consistently.
     */
    @Override
    public final int hashCode()
    {
        return getName().hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        SonargraphWizardAdapter other = (SonargraphWizardAdapter) obj;

        // getName must not return null, or this comparison and hashCode throw.
        return this.getName().equals(other.getName());
    }
}
