/*
 * Base composite for input widgets that show validation feedback as one decoration at the top left
 * of an input control and remember whether the last result succeeded. Subclasses call
 * updateDecoration after each validation. A result with description text shows a warning image if
 * it succeeded and an error image if it failed; a result with null text hides the decoration.
 */
package com.landavex.sonargraph.ui.swt.base;

import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.foundation.utilities.Platform;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public abstract class ValidatingWidget extends Composite
{
    /**
     * Created on the first update that has text and a non-null control, then reused, so it stays
     * attached to that first control.
     */
    private ControlDecoration m_decoration;
    /**
     * False until the first updateDecoration call.
     */
    private boolean m_isValid = false;

    public ValidatingWidget(final Composite parent)
    {
        super(parent, SWT.NONE);
        assert parent != null : "Parameter 'parent' of method 'ValidatingPathWidget' must not be null";
    }

    public boolean isValid()
    {
        return m_isValid;
    }

    protected final String getDecorationDescriptionText(final ValidationResult result)
    {
        assert result != null : "Parameter 'result' of method 'getDecorationTooltip' must not be null";

        return result.toFormattedString();
    }

    protected final void finishUpdateDecoration()
    {
        // Only on Mac and only with a live shell, the shell's own bounds are set again and all
        // descendants laid out after each decoration change.
        if (Platform.isMac())
        {
            final Shell shell = getShell();
            if (shell != null && !shell.isDisposed())
            {
                shell.setBounds(shell.getBounds());
                shell.layout(true, true);
            }
        }
    }

    protected void updateDecoration(final Control control, final ValidationResult result)
    {
        final String decorationDescriptionText = getDecorationDescriptionText(result);
        // Validity is recorded even when no control is given or no decoration is shown.
        m_isValid = result.isSuccess();

        if (decorationDescriptionText != null)
        {
            if (control != null)
            {
                if (m_decoration == null)
                {
                    m_decoration = new ControlDecoration(control, SWT.LEFT | SWT.TOP);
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
            clearDecoration(control);
        }
        finishUpdateDecoration();
    }

    /**
     * Hides and blanks the decoration but keeps the object, so the next updateDecoration reuses
     * it.
     */
    protected final void clearDecoration(final Control control)
    {
        if (control != null && m_decoration != null)
        {
            m_decoration.setDescriptionText("");
            m_decoration.hide();
        }
    }
}
