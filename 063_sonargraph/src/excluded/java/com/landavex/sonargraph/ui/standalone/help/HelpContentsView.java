/*
 * Hosts the help pages in an embedded SWT browser inside a workbench view and exposes its page
 * history to the help command handlers. createViewContent builds the browser through HelpManager
 * and registers a location listener that asks the workbench registry to refresh command states
 * whenever a page has finished loading. showUrl resolves a relative help path to a file and loads
 * it, while showAbsoluteUrl loads the given address as is. The back and forward handlers query
 * canGoBack and canGoForward for enablement and call goBack and goForward to navigate, which take
 * the matching can-method as their precondition.
 */
package com.landavex.sonargraph.ui.standalone.help;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.ui.swt.base.help.HelpManager;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchView;
import com.landavex.sonargraph.ui.swt.common.IViewId;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.widgets.Composite;

public final class HelpContentsView extends WorkbenchView
{
    /**
     * Null until createViewContent runs, and stays null if the browser composite supplies no
     * browser; setFocus, the show methods and the can-methods all check for this.
     */
    private Browser browser;

    @Override
    public IViewId getViewId()
    {
        return ViewId.HELP_CONTENTS_VIEW;
    }

    @Override
    protected EnumSet<EventCategory> getRelevantEventCategories()
    {
        return EnumSet.allOf(EventCategory.class);
    }

    @Override
    protected boolean requiresSoftwareSystem()
    {
        return false;
    }

    @Override
    protected void createViewContent(final Composite viewContentArea)
    {
        assert viewContentArea != null : "Parameter 'viewContentArea' of method 'createViewContent' must not be null";

        browser = HelpManager.getInstance().createBrowserComposite(viewContentArea, null).getBrowser();
        if (browser != null)
        {
            browser.addLocationListener(new LocationListener()
            {
                // Left empty, so the event is not cancelled and navigation always proceeds.
                @Override
                public void changing(LocationEvent event)
                {
                    //nothing to do
                }

                @Override
                public void changed(LocationEvent event)
                {
                    //Back/forward availability may have changed
                    WorkbenchRegistry.getInstance().updateCommandStates();
                }
            });
        }
    }

    @Override
    protected void setFocus()
    {
        if (browser != null)
        {
            browser.setFocus();
        }
    }

    public void showUrl(String relUrl)
    {
        assert relUrl != null && relUrl.length() > 0 : "Parameter 'relUrl' of method 'showUrl' must not be empty";
        // HelpManager maps the relative path to a help file, and that file's normalized absolute
        // path becomes the location handed to the browser.
        final TFile helpHtmlFile = HelpManager.getInstance().getHelpFile(relUrl);
        assert helpHtmlFile != null : "No help html file found: " + relUrl;
        final String url = helpHtmlFile.getNormalizedAbsolutePath();
        if (browser != null)
        {
            browser.setUrl(url);
        }
    }

    public void showAbsoluteUrl(String url)
    {
        assert url != null : "Parameter 'url' of method 'showAbsoluteUrl' must not be null";
        if (browser != null)
        {
            browser.setUrl(url);
        }
    }

    public boolean canGoForward()
    {
        if (browser != null && browser.isForwardEnabled())
        {
            return true;
        }
        return false;
    }

    public boolean canGoBack()
    {
        if (browser != null && browser.isBackEnabled())
        {
            return true;
        }
        return false;

    }

    public void goForward()
    {
        assert canGoForward() : "Forward not possible";
        browser.forward();
    }

    public void goBack()
    {
        assert canGoBack() : "Backward not possible";
        browser.back();
    }

    @Override
    public List<Element> getSelectedElements()
    {
        return Collections.emptyList();
    }
}
