/*
 * Shows a ValidationResult on a single control through a JFace ControlDecoration. A non-null
 * formatted result gets a warning icon if the result succeeded and an error icon if not, with the
 * text as its description. A null formatted text hides the decoration, which is created on the
 * first problem and then reused.
 */
package com.landavex.sonargraph.ui.standalone.base.dialog;

import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;

/**
 * Helper class that utilizes the JFace ControlDecoration for displaying a description in a
 * visual way.
 */
public final class ValidationControlDecorator
{
    private Control m_control;

    /**
     * Created on first use and kept for later updates; clearing hides it without discarding it.
     */
    private ControlDecoration m_decoration;

    public ValidationControlDecorator(Control control)
    {
        assert control != null : "Parameter 'control' of method 'ValidationControlDecorator' must not be null";
        m_control = control;
    }

    private final String getDecorationDescriptionText(ValidationResult result)
    {
        assert result != null : "Parameter 'result' of method 'getDecorationTooltip' must not be null";

        return result.toFormattedString();
    }

    public void updateDecoration(final ValidationResult result)
    {
        final String decorationDescriptionText = getDecorationDescriptionText(result);
        if (decorationDescriptionText != null)
        {
            if (m_control != null && !m_control.isDisposed())
            {
                if (m_decoration == null)
                {
                    m_decoration = new ControlDecoration(m_control, SWT.TOP | SWT.LEFT);
                }

                if (result.isSuccess())
                {
                    m_decoration.setImage(UiResourceManager.getInstance().getImage("WarningMarker"));
                }
                else
                {
                    m_decoration.setImage(UiResourceManager.getInstance().getImage("ErrorMarker"));
                }
                m_decoration.setDescriptionText(decorationDescriptionText);
                m_decoration.show();
            }
        }
        else
        {
            clearDecoration();
        }
    }

    private final void clearDecoration()
    {
        // There is nothing to clear if the control is disposed or no decoration was ever created.
        if (m_control != null && !m_control.isDisposed() && m_decoration != null)
        {
            m_decoration.setDescriptionText("");
            m_decoration.hide();
        }
    }
}
