/*
 * Base for input widgets whose text is checked by an ITextValidator on each edit; subclasses
 * supply the control and its text accessors and must register this object as that control's modify
 * listener. Each change runs validate(true), which compares the current text with the value given
 * at construction, updates the inherited decoration and hands the consumer the text, or null when
 * it is rejected.
 */
package com.landavex.sonargraph.ui.swt.base;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class ValidatingTextOrComboWidget extends ValidatingWidget implements ModifyListener
{
    private final ITextValidator m_validator;
    private final IConsumer m_consumer;
    /**
     * Reference value for every validation, which lets the validator report whether the user
     * changed the input; it may be null.
     */
    private final String m_initialInput;

    @FunctionalInterface
    public interface IConsumer
    {
        void setText(ValidatingTextOrComboWidget widget, String text, boolean inputModified);
    }

    public ValidatingTextOrComboWidget(final Composite parent, final ITextValidator validator, final IConsumer consumer,
            final String value)
    {
        super(parent);
        assert validator != null : "Parameter 'validator' of method 'ValidatingTextWidget' must not be null";
        assert consumer != null : "Parameter 'consumer' of method 'ValidatingPathWidget' must not be null";

        m_validator = validator;
        m_consumer = consumer;
        m_initialInput = value;

        setLayout(SwtUtility.createSingleRootWidgetGridLayoutWithoutMargin());
    }

    public abstract String getText();

    public abstract void setText(String text);

    public abstract Control getControl();

    public void validate(final boolean notifyConsumer)
    {
        final String text = getText();
        final ValidationResult result = m_validator.isValid(m_initialInput, text);
        updateDecoration(getControl(), result);

        if (notifyConsumer)
        {
            m_consumer.setText(this, result.isSuccess() ? text : null, result.inputModified());
        }
    }

    @Override
    public void modifyText(final ModifyEvent event)
    {
        // In SWT isEnabled is also false when an ancestor is disabled, so edits in a disabled
        // widget are neither validated nor reported.
        if (super.isEnabled())
        {
            validate(true);
        }
    }

    public void clearDecoration()
    {
        clearDecoration(getControl());
    }
}
