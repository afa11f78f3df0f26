/*
 * Builds the text and icon for each Files tree node. The text is the presentation name, plus "
 * (*)" for a modifiable file that needs saving, plus a light-blue bracketed suffix. The suffix
 * holds "Automated" for automated script elements, or, for modifiable files, any element
 * information, "Not On Disk", and "Enabled" or "Disabled" for plugin configuration files. For
 * example, an unsaved, enabled plugin configuration file that is missing on disk and has no
 * information shows as "name (*)  [Not On Disk, Enabled]".
 */
package com.landavex.sonargraph.ui.standalone.filesview;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.plugin.PluginConfigurationFile;
import com.landavex.sonargraph.core.model.script.IElementWithScriptRunnerStatus;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.TextStyle;

/**
 * The listener and dispose methods do nothing. isLabelProperty always answers false, so labels
 * change only when FilesView refreshes the tree.
 */
final class FilesViewLabelProvider implements DelegatingStyledCellLabelProvider.IStyledLabelProvider
{
    /**
     * Returns " (*)" only for an IModifiableFile whose needsSave() is true; every other element
     * gets an empty string.
     */
    private String getState(NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'getState' must not be null";

        final String state;
        if (namedElement instanceof IModifiableFile && ((IModifiableFile) namedElement).needsSave())
        {
            state = " (*)";
        }
        else
        {
            state = "";
        }

        return state;
    }

    @Override
    public StyledString getStyledText(Object element)
    {
        // Every node must be a NamedElement. With assertions disabled, any other object fails at
        // the cast below.
        assert element != null && element instanceof NamedElement : "Unexpected class in method 'getStyledText': " + element;

        final NamedElement namedElement = (NamedElement) element;
        final String state = getState(namedElement);
        final String presentationName = namedElement.getPresentationName(true) + state;
        final StringBuilder info = new StringBuilder();
        // Script runner status is checked first, so an element that is also an IModifiableFile
        // never shows file information, disk state or enabled state.
        if (namedElement instanceof IElementWithScriptRunnerStatus)
        {
            final IElementWithScriptRunnerStatus statusElement = (IElementWithScriptRunnerStatus) namedElement;
            if (statusElement.isAutomated())
            {
                info.append("Automated");
            }
        }
        else if (namedElement instanceof IModifiableFile)
        {
            final String elementInformation = namedElement.getInformation();
            // Null or empty information adds nothing, so the suffix does not begin with a stray
            // separator.
            if (elementInformation != null && !elementInformation.isEmpty())
            {
                info.append(elementInformation);
            }
            if (!((IModifiableFile) element).existsOnDisk())
            {
                // The ", " separator goes in only when text is already present. With no
                // information, a file that is missing on disk gives just "Not On Disk".
                if (info.length() > 0)
                {
                    info.append(", ");
                }
                info.append("Not On Disk");
            }

            // This check sits inside the IModifiableFile branch, so only plugin configuration
            // files that are also modifiable files show their enabled state.
            if (namedElement instanceof PluginConfigurationFile)
            {
                if (info.length() > 0)
                {
                    info.append(", ");
                }
                info.append(((PluginConfigurationFile) namedElement).isEnabled() ? "Enabled" : "Disabled");
            }
        }

        final StyledString styledString = new StyledString(presentationName);

        // The suffix is added only when some information was collected, so plain elements show
        // just their name and state marker.
        if (info.length() > 0)
        {
            styledString.append("  [" + info.toString() + "]", new StyledString.Styler()
            {
                @Override
                public void applyStyles(TextStyle textStyle)
                {
                    assert textStyle != null : "Parameter 'textStyle' of method 'applyStyles' must not be null";
                    textStyle.foreground = UiResourceManager.getInstance().getColor(UiResourceManager.LIGHT_BLUE);
                }
            });
        }
        return styledString;
    }

    @Override
    public Image getImage(Object element)
    {
        assert element != null && element instanceof NamedElement : "Unexpected class in method 'getImage': " + element;
        // The icon is looked up in UiResourceManager by the element itself.
        return UiResourceManager.getInstance().getImage((NamedElement) element);
    }

    @Override
    public void addListener(ILabelProviderListener listener)
    {
    }

    @Override
    public void dispose()
    {
    }

    @Override
    public boolean isLabelProperty(Object element, String property)
    {
        return false;
    }

    @Override
    public void removeListener(ILabelProviderListener listener)
    {
    }
}
