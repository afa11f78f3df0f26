/*
 * Builds the styled label for architecture tree nodes. Base elements and architecture files get
 * their presentation name, optionally followed by a light-blue bracketed info suffix, and any
 * other element falls back to the inherited label. Subclasses decide which elements the tree
 * accepts, and getState supplies the unsaved-changes marker for modifiable files.
 */
package com.landavex.sonargraph.ui.standalone.architectureview;

import com.landavex.sonargraph.core.model.architecture.ArchitectureBaseElement;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.foundation.utilities.NumberUtility;
import com.landavex.sonargraph.ui.standalone.base.view.PresentationModeBasedViewContentAndLabelProvider;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.TextStyle;

abstract class ArchitectureViewContentAndLabelProvider extends PresentationModeBasedViewContentAndLabelProvider
{
    /**
     * Returns " (*)" only for a modifiable file that needs saving; any other element, or a saved
     * file, gets an empty string, so appending the result never changes their name.
     */
    private String getState(final NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'getState' must not be null";

        if (namedElement instanceof IModifiableFile)
        {
            final IModifiableFile modifiableFile = (IModifiableFile) namedElement;
            if (modifiableFile.needsSave())
            {
                return " (*)";
            }
        }
        return "";
    }

    @Override
    public final StyledString getStyledText(final Object obj)
    {
        assert obj instanceof NamedElement : "Not of class named element: " + obj;

        String text = null;
        String info = null;
        if (obj instanceof ArchitectureBaseElement)
        {
            final ArchitectureBaseElement namedElement = (ArchitectureBaseElement) obj;
            // Only checked base elements show their count of assigned elements as info; unchecked
            // ones show the name alone.
            if (namedElement.checked())
            {
                // The flag passed to the presentation name is whether the tree reports a parent
                // for this element.
                text = namedElement.getPresentationName(getParent(obj) != null);
                info = NumberUtility.format(Integer.valueOf(namedElement.getNumberOfAssignedElements()));
            }
            else
            {
                text = namedElement.getPresentationName(getParent(obj) != null);
            }
        }
        else if (obj instanceof ArchitectureFile)
        {
            final ArchitectureFile architectureFile = (ArchitectureFile) obj;
            // For files the save marker follows the name, so a file needing save reads as its name
            // plus " (*)".
            text = architectureFile.getPresentationName(getParent(obj) != null) + getState((NamedElement) obj);
            info = architectureFile.getInformation();
        }
        // Text stays null for elements that are neither base elements nor files, which sends them
        // to the superclass label.
        if (text != null)
        {
            final StyledString styledString = new StyledString(text);
            if (info != null)
            {
                assert !info.isEmpty() : "Parameter 'info' of method 'update' must not be empty";
                final StyledString.Styler lightBlue = new StyledString.Styler()
                {
                    @Override
                    public void applyStyles(final TextStyle textStyle)
                    {
                        assert textStyle != null : "Parameter 'textStyle' of method 'applyStyles' must not be null";
                        textStyle.foreground = UiResourceManager.getInstance().getColor(UiResourceManager.LIGHT_BLUE);
                    }
                };
                // With info "5" the label reads as the name, two spaces, then "[5]" in light blue.
                styledString.append("  [" + info + "]", lightBlue);
            }
            return styledString;
        }
        return super.getStyledText(obj);
    }
}
