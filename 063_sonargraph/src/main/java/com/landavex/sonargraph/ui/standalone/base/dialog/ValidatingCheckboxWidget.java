/*
 * Checkbox widget that validates every toggle and reports the outcome. Each check runs the
 * validator with the provider's current input, the value given at construction and the present
 * selection. It then decorates the checkbox and, for user toggles, passes the result, the value
 * and the result's modified flag to the consumer. Disabling the widget stops both decoration and
 * notification.
 */
package com.landavex.sonargraph.ui.standalone.base.dialog;

import com.landavex.sonargraph.core.foundation.common.base.IBooleanValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.ui.swt.base.ValidatingWidget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public final class ValidatingCheckboxWidget<T> extends ValidatingWidget implements SelectionListener
{
    public interface IConsumer
    {
        public void setSelection(ValidationResult result, boolean value, boolean inputModified);
    }

    public interface IInputProvider<T>
    {
        public T getCurrentInput();
    }

    private final IBooleanValidator<T> m_validator;
    private final IConsumer m_consumer;
    /**
     * Value given at construction and never updated, so each validation compares against the
     * starting value, not the previous click.
     */
    private final boolean m_currentInput;
    private final Button m_checkbox;
    private boolean m_isEnabled = true;
    private IInputProvider<T> m_inputProvider;

    /**
     * Defaults: unchecked, and validated at creation.
     */
    public ValidatingCheckboxWidget(Composite parent, IBooleanValidator<T> validator, IInputProvider<T> inputProvider, IConsumer consumer)
    {
        this(parent, validator, inputProvider, consumer, false);
    }

    public ValidatingCheckboxWidget(Composite parent, IBooleanValidator<T> validator, IInputProvider<T> inputProvider, IConsumer consumer, boolean value)
    {
        this(parent, validator, inputProvider, consumer, value, true);
    }

    public ValidatingCheckboxWidget(Composite parent, IBooleanValidator<T> validator, IInputProvider<T> inputProvider, IConsumer consumer, boolean value, boolean validateAtCreation)
    {
        super(parent);
        assert parent != null : "Parameter 'parent' of method 'ValidatingDirectoryWidget' must not be null";
        assert validator != null : "Parameter 'validator' of method 'ValidatingTextWidget' must not be null";
        assert consumer != null : "Parameter 'consumer' of method 'ValidatingPathWidget' must not be null";

        setLayout(new FillLayout());

        m_validator = validator;
        m_inputProvider = inputProvider;
        m_consumer = consumer;
        m_currentInput = value;

        m_checkbox = new Button(this, SWT.CHECK);
        m_checkbox.setSelection(value);

        // Validation at creation only decorates; the consumer is not notified.
        if (validateAtCreation)
        {
            validate(false);
        }
        // The listener is attached last, after the initial selection and validation are done.
        m_checkbox.addSelectionListener(this);
    }

    /**
     * The validator runs even while the widget is disabled; its result is then discarded.
     */
    private void validate(boolean notifyConsumer)
    {
        final boolean value = m_checkbox.getSelection();
        final ValidationResult result = m_validator.isValid(m_inputProvider.getCurrentInput(), m_currentInput, value);

        if (m_isEnabled)
        {
            updateDecoration(m_checkbox, result);
            if (notifyConsumer)
            {
                m_consumer.setSelection(result, value, result.inputModified());
            }
        }
    }

    public Button getCheckbox()
    {
        return m_checkbox;
    }

    public void clearDecoration()
    {
        clearDecoration(m_checkbox);
    }

    /**
     * While disabled, clicks are ignored and validate neither decorates nor notifies.
     */
    @Override
    public void setEnabled(boolean isEnabled)
    {
        m_checkbox.setEnabled(isEnabled);
        m_isEnabled = isEnabled;
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent event)
    {
        widgetSelected(event);
    }

    @Override
    public void widgetSelected(SelectionEvent event)
    {
        if (m_isEnabled)
        {
            validate(true);
        }
    }

    @Override
    public void dispose()
    {
        // Removes its own listener before the base dispose.
        m_checkbox.removeSelectionListener(this);

        super.dispose();
    }
}
