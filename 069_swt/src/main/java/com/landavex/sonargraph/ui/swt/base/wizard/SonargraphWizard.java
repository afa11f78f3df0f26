/*
 * Common base for the product's wizards. It stores the container and a window title with a fixed
 * prefix, and supplies size hints that can be overridden, which SonargraphWizardAdapter and
 * NonLazySonargraphWizard read. Several IWizard answers are fixed as final: no default image, no
 * dialog settings, no title bar colour, no help and no progress monitor. Previous and Next buttons
 * appear only when the page count is above one.
 */
package com.landavex.sonargraph.ui.swt.base.wizard;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;

public abstract class SonargraphWizard implements IWizard
{
    private IWizardContainer m_wizardContainer = null;
    private String m_title = null;

    public SonargraphWizard(String title)
    {
        assert title != null && title.length() > 0 : "Parameter 'title' of method 'SonargraphWizard' must not be empty";
        // For example, the title "Export" becomes the window title "Sonargraph - Export".
        m_title = "Sonargraph - " + title;
    }

    @Override
    public final String getWindowTitle()
    {
        return m_title;
    }

    @Override
    public final void setContainer(IWizardContainer wizardContainer)
    {
        m_wizardContainer = wizardContainer;
    }

    @Override
    public final IWizardContainer getContainer()
    {
        return m_wizardContainer;
    }

    /**
     * These size getters in pixels become the dialog's page sizes and the minimum size of the page
     * container.
     */
    public int getPreferredWidth()
    {
        return 500;
    }

    public int getPreferredHeight()
    {
        return 400;
    }

    public int getMinimumWidth()
    {
        return 300;
    }

    public int getMinimumHeight()
    {
        return 200;
    }

    @Override
    public final Image getDefaultPageImage()
    {
        return null;
    }

    @Override
    public final IDialogSettings getDialogSettings()
    {
        // This is a call back object or storing dialog state.
        return null;
    }

    @Override
    public final RGB getTitleBarColor()
    {
        return null;
    }

    @Override
    public final boolean isHelpAvailable()
    {
        return false;
    }

    /**
     * Unlike the final isHelpAvailable, this flag can be overridden; createWizardDialog passes it
     * to the dialog.
     */
    public boolean showHelpIcon()
    {
        return true;
    }

    @Override
    public final boolean needsPreviousAndNextButtons()
    {
        // A single page, or none, gets no navigation buttons.
        if (this.getPageCount() > 1)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public final boolean needsProgressMonitor()
    {
        return false;
    }

    public boolean canFinish()
    {
        return true;
    }

    public abstract boolean performFinish();

    public boolean performCancel()
    {
        return true;
    }

    public void dispose()
    {
        //default implementation is empty
    }
}
