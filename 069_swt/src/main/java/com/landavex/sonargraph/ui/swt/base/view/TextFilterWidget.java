/*
 * Composite made of a search text field, an optional Regex check box and an apply button. It hands
 * the typed text to a plain-text callback, or, when the box is ticked, hands a compiled Pattern to
 * a regex callback. Pressing Enter in the field, clicking its cancel icon or clicking the button
 * all go through callbackClient. callbackClient reads the mode flag that the check box maintains.
 * The check box and the regex path exist only when a regex callback is passed; the two-argument
 * constructor passes none.
 */
package com.landavex.sonargraph.ui.swt.base.view;

import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.dialog.MessageDialogWithContent;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public final class TextFilterWidget extends Composite
{
    public interface ITextFilterCallback
    {
        void applyTextFilter(String text);
    }

    public interface IRegexFilterCallback
    {
        void applyRegexFilter(Pattern regex);
    }

    private final Text m_filterTextField;
    /**
     * Changed only by the Regex check box. Without a regex callback it stays false, and
     * callbackClient then always uses the plain-text callback.
     */
    private boolean m_isRegex = false;

    public TextFilterWidget(final Composite parent, final ITextFilterCallback callback)
    {
        this(parent, callback, null);
    }

    public TextFilterWidget(final Composite parent, final ITextFilterCallback callback, final IRegexFilterCallback regexCallback)
    {
        super(parent, SWT.NONE);
        assert callback != null : "Parameter 'callback' of method 'TextFilterWidget' must not be null";

        setBackground(UiResourceManager.getInstance().getBackgroundColor());

        final GridLayout filterLayout = new GridLayout(regexCallback != null ? 4 : 3, false);
        filterLayout.marginHeight = 0;
        filterLayout.horizontalSpacing = 5;
        filterLayout.verticalSpacing = 0;
        filterLayout.marginWidth = 0;
        setLayout(filterLayout);

        m_filterTextField = new Text(this, SWT.BORDER | SWT.SINGLE | SWT.SEARCH | SWT.ICON_SEARCH | SWT.ICON_CANCEL);
        m_filterTextField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
        m_filterTextField.addSelectionListener(new SelectionAdapter()
        {

            @Override
            public void widgetDefaultSelected(final SelectionEvent event)
            {
                // On the cancel icon the field's content is ignored and the client receives an
                // empty string instead.
                if (event.detail == SWT.ICON_CANCEL)
                {
                    callbackClient(callback, regexCallback, "");
                }
                else
                {
                    callbackClient(callback, regexCallback, getFilterTextInput());
                }
            }
        });
        // Cancelling Return and Escape traversal keeps focus in the field instead of moving it to
        // another widget or triggering a default button.
        m_filterTextField.addTraverseListener(e -> {
            switch (e.detail)
            {
                case SWT.TRAVERSE_RETURN:
                case SWT.TRAVERSE_ESCAPE: // Prevent all the widgets to be traversed on return or escape
                    e.doit = false;
                    break;
                default:
                    break;
            }
        });

        if (regexCallback != null)
        {
            final Button isRegexButton = new Button(this, SWT.CHECK);
            isRegexButton.setText("Regex");
            isRegexButton.addSelectionListener(new SelectionAdapter()
            {
                @Override
                public void widgetSelected(final SelectionEvent event)
                {
                    final Button btn = (Button) event.getSource();
                    // Only records the mode. No filter is applied until the next Enter or button
                    // click.
                    m_isRegex = btn.getSelection();
                }
            });
        }

        // Preferred height of a one-line field plus 2. On Windows this is used as both the width
        // and the height of the button, so the button is square.
        final int height = SwtUtility.calculatePreferredHeight(m_filterTextField, 1) + 2;
        final Button filterButton = new Button(this, SWT.PUSH);
        filterButton.setToolTipText("Apply text as filter to shown elements");
        filterButton.setImage(UiResourceManager.getInstance().getImage("Apply"));
        filterButton.setLayoutData(createFilterButtonGridData(height));
        filterButton.addSelectionListener(new SelectionAdapter()
        {

            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                callbackClient(callback, regexCallback, getFilterTextInput());
            }
        });
    }

    private void callbackClient(final ITextFilterCallback callback, final IRegexFilterCallback regexCallback, final String text)
    {
        // Regex mode requires the regex callback, because the flag can only be set through the
        // check box, which is created together with it.
        if (m_isRegex)
        {
            assert regexCallback != null : "Parameter 'regexCallback' of method 'callbackClient' must not be null";

            try
            {
                final Pattern regex = Pattern.compile(text);
                regexCallback.applyRegexFilter(regex);
            }
            catch (final PatternSyntaxException e)
            {
                // An invalid pattern shows its description in an error dialog, and neither
                // callback runs for this input.
                new MessageDialogWithContent(getShell(), "Error in Regex", SWT.ICON_ERROR, e.getDescription()).open();
                return;
            }
        }
        else
        {
            callback.applyTextFilter(text);
        }
    }

    public Text getFilterText()
    {
        return m_filterTextField;
    }

    public String getFilterTextInput()
    {
        // Returns the field text as typed, with no trimming.
        return m_filterTextField.getText();
    }

    private GridData createFilterButtonGridData(final int height)
    {
        final GridData filterButtonGridData = new GridData(SWT.CENTER, SWT.CENTER, false, false);
        // Size hints are applied only on Windows; on other platforms the button keeps its computed
        // size.
        if (Platform.isWindows())
        {
            filterButtonGridData.heightHint = height;
            filterButtonGridData.widthHint = height;
        }
        return filterButtonGridData;
    }
}
