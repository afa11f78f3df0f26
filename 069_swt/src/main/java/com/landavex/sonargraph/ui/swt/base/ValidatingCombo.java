package com.landavex.sonargraph.ui.swt.base;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;

import java.util.Collection;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A validating widget backed by a {@link Combo}.
 */
public class ValidatingCombo extends ValidatingTextOrComboWidget
{
    private final Combo m_combo;

    /**
     * Initial text is set after the options are added. A null or empty value leaves the combo's
     * text as it is.
     */
    public ValidatingCombo(Composite parent, ITextValidator validator, IConsumer consumer, String value, Collection<String> options, int swtFlags)
    {
        super(parent, validator, consumer, value);

        assert options != null : "Parameter 'options' of method 'ValidatingCombo' must not be null";

        m_combo = new Combo(this, swtFlags);

        options.forEach(opt -> m_combo.add(opt));
        if (value != null && value.length() > 0)
        {
            m_combo.setText(value);
        }

        // The listener is registered after the initial text and options are set, so this setup
        // does not fire the modify handling.
        m_combo.addModifyListener(this);
        m_combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    }

    @Override
    public String getText()
    {
        return m_combo.getText();
    }

    @Override
    public void setText(String text)
    {
        assert text != null : "Parameter 'text' of method 'setText' must not be null";
        m_combo.setText(text);
    }

    @Override
    public Control getControl()
    {
        return m_combo;
    }
}
