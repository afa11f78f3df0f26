/*
 * Text-field form of the validating input widget, optionally with wildcard-aware autocompletion
 * over a list of proposals. Every public constructor leads to the private one. It fills the field
 * with the initial value, may validate it once without notifying the consumer, and only then
 * registers the widget as the field's modify listener, so the initial text never reaches the
 * consumer. Later edits, including text set through setText or updateProposals, go through the
 * inherited modifyText.
 */
package com.landavex.sonargraph.ui.swt.base;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public final class ValidatingTextWidget extends ValidatingTextOrComboWidget
{
    private final Text m_textField;
    /**
     * Null unless a proposal list was given at construction; updateProposals asserts it is
     * present.
     */
    private WildcardAutoCompleteField m_autoCompletionField;

    private ValidatingTextWidget(final Composite parent, final ITextValidator validator, final IConsumer consumer,
            final List<String> proposals, final Set<WildcardContentProposalProvider.WildcardPosition> wildcardPositions, final String value,
            final boolean validateAtCreation, final boolean isMultiLine, final int swtFlags)
    {
        super(parent, validator, consumer, value);
        // Required even without proposals; the constructors that take no proposals pass an empty
        // EnumSet.
        assert wildcardPositions != null : "Parameter 'wildcardPositions' of method 'ValidatingTextWidget' must not be null";

        m_textField = SwtUtility.createTextFieldForGridLayout(this, isMultiLine, swtFlags);

        if (value != null)
        {
            m_textField.setText(value);
        }

        if (validateAtCreation)
        {
            validate(false);
        }

        // Autocompletion is created only for a non-null list, so an empty list still enables it.
        if (proposals != null)
        {
            m_autoCompletionField = new WildcardAutoCompleteField(m_textField, new TextContentAdapter(), proposals.toArray(new String[proposals.size()]),
                    wildcardPositions);
        }

        m_textField.addModifyListener(this);
    }

    @Override
    public boolean setFocus()
    {
        return m_textField.setFocus();
    }

    @Override
    public Control getControl()
    {
        return m_textField;
    }

    /**
     * Replaces the proposals and resets the field to the first one, or to an empty string when
     * there are none; that setText fires modifyText, so the new text is validated and reported
     * while the widget is enabled.
     */
    public void updateProposals(final String[] proposals)
    {
        assert proposals != null : "Parameter 'proposals' of method 'updateProposals' must not be null";
        assert m_autoCompletionField != null : "Not autocompletion enabled";

        m_autoCompletionField.setProposals(proposals);
        if (proposals.length == 0)
        {
            m_textField.setText(""); //$NON-NLS-1$
        }
        else
        {
            m_textField.setText(proposals[0]);
        }
    }

    public ValidatingTextWidget(final Composite parent, final ITextValidator validator, final IConsumer consumer, final String value,
            final boolean validateAtCreation, final boolean isMultiLine, final int swtFlags)
    {
        this(parent, validator, consumer, null, EnumSet.noneOf(WildcardContentProposalProvider.WildcardPosition.class), value,
                validateAtCreation, isMultiLine, swtFlags);
    }

    public ValidatingTextWidget(final Composite parent, final ITextValidator validator, final IConsumer consumer, final String value,
            final int swtFlags)
    {
        this(parent, validator, consumer, value, true, false, swtFlags);
    }

    /**
     * Defaults to no initial value and no extra SWT flags, on a single line, validated at
     * creation.
     */
    public ValidatingTextWidget(final Composite parent, final ITextValidator validator, final IConsumer consumer)
    {
        this(parent, validator, consumer, null, 0);
    }

    public ValidatingTextWidget(final Composite parent, final ITextValidator validator, final IConsumer consumer, final String value,
            final List<String> proposals, final Set<WildcardContentProposalProvider.WildcardPosition> wildcardPositions)
    {
        this(parent, validator, consumer, proposals, wildcardPositions, value, true, false, 0);
    }

    @Override
    public String getText()
    {
        return m_textField.getText();
    }

    @Override
    public void setText(final String text)
    {
        assert text != null : "Parameter 'text' of method 'setText' must not be null";
        m_textField.setText(text);
    }

    public void setEditable(final boolean editable)
    {
        m_textField.setEditable(editable);
    }

    @Override
    public void setEnabled(final boolean enabled)
    {
        // getEnabled reflects only this widget's own flag, so repeated calls with the same state
        // leave field and decoration untouched.
        if (super.getEnabled() == enabled)
        {
            return;
        }

        super.setEnabled(enabled);
        m_textField.setEnabled(enabled);
        // The decoration is hidden because a disabled widget is not revalidated by modifyText and
        // would otherwise keep stale feedback.
        clearDecoration(m_textField);
    }

    @Override
    public void dispose()
    {
        // Removed before disposal because this widget registered itself as the field's listener.
        m_textField.removeModifyListener(this);
        super.dispose();
    }

    public Text getTextField()
    {
        return m_textField;
    }
}
