/*
 * Shows a ValidationResult on a tab item: an icon and a tooltip when the result has formatted
 * text, and no icon or tooltip otherwise.
 */
package com.landavex.sonargraph.ui.standalone.base.dialog;

import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.widgets.TabItem;

public class TabItemDecorator
{
    private TabItem m_tabItem;

    public TabItemDecorator(TabItem item)
    {
        assert item != null : "Parameter 'item' of method 'TabItemDecorator' must not be null";
        m_tabItem = item;
    }

    public void updateDecoration(ValidationResult result)
    {
        assert result != null : "Parameter 'result' of method 'updateDecoration' must not be null";

        // Text on a successful result means it carries only warnings, so it gets the warning
        // marker; a failed result gets the error marker. Null text clears both image and tooltip.
        final String decorationDescriptionText = result.toFormattedString();

        if (decorationDescriptionText != null)
        {
            if (result.isSuccess())
            {
                m_tabItem.setImage(UiResourceManager.getInstance().getImage("WarningMarker"));
            }
            else
            {
                m_tabItem.setImage(UiResourceManager.getInstance().getImage("ErrorMarker"));
            }
            m_tabItem.setToolTipText(decorationDescriptionText);
        }
        else
        {
            m_tabItem.setImage(null);
            m_tabItem.setToolTipText(null);
        }
    }
}
