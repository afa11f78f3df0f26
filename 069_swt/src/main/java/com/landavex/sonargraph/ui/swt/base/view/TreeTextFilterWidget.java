/*
 * Package-private composite with a search field, a filter button and a leafs-only toggle. Each
 * action passes the field text and the toggle state to a callback. Enter in the field, the field's
 * cancel icon, the filter button and every change of the toggle all call the callback, so toggling
 * re-applies the current text at once. The toggle starts selected and swaps between two images to
 * show its state.
 */
package com.landavex.sonargraph.ui.swt.base.view;

import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

final class TreeTextFilterWidget extends Composite
{
    public interface ITextFilterCallback
    {
        void applyTextFilter(String text, boolean leafsOnly);
    }

    private final Text m_filterTextField;

    TreeTextFilterWidget(final Composite parent, final ITextFilterCallback callback)
    {
        super(parent, SWT.NONE);
        assert callback != null : "Parameter 'callback' of method 'TextFilterWidget' must not be null";

        final GridLayout filterLayout = SwtUtility.createMultipleRootWidgetGridLayoutWithoutMargin(4);
        setLayout(filterLayout);

        m_filterTextField = new Text(this, SWT.BORDER | SWT.SINGLE | SWT.SEARCH | SWT.ICON_SEARCH | SWT.ICON_CANCEL);
        m_filterTextField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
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
        final Point preferredSize = m_filterTextField.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        // Preferred field height plus 2. On Windows this is used as both the width and the height
        // of the two buttons, so they sit square beside the field.
        final int height = preferredSize.y + 2;

        final Button filterButton = new Button(this, SWT.PUSH);
        filterButton.setToolTipText("Apply text as filter to shown elements");
        filterButton.setImage(UiResourceManager.getInstance().getImage("Filter"));
        filterButton.setLayoutData(createFilterButtonGridData(height));

        final Button leafsOnly = new Button(this, SWT.TOGGLE);
        leafsOnly.setToolTipText("Search for leaf elements only");
        leafsOnly.setImage(UiResourceManager.getInstance().getImage("LeafsOnly"));
        leafsOnly.setLayoutData(createFilterButtonGridData(height));
        // Leafs-only starts on, matching its initial LeafsOnly image, so the callback receives
        // true until the user toggles it.
        leafsOnly.setSelection(true);

        m_filterTextField.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetDefaultSelected(final SelectionEvent e)
            {
                callback.applyTextFilter(m_filterTextField.getText(), leafsOnly.getSelection());
            }
        });

        m_filterTextField.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetDefaultSelected(final SelectionEvent event)
            {
                // This listener sends an empty string in place of the field text when the cancel
                // icon is clicked.
                if (event.detail == SWT.ICON_CANCEL)
                {
                    callback.applyTextFilter("", leafsOnly.getSelection());
                }
                else
                {
                    callback.applyTextFilter(m_filterTextField.getText(), leafsOnly.getSelection());
                }
            }
        });

        filterButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                callback.applyTextFilter(m_filterTextField.getText(), leafsOnly.getSelection());
            }
        });

        leafsOnly.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                // The image follows the new toggle state. The filter then runs again with the
                // current text, so the new mode takes effect without pressing Enter.
                final String imageName = leafsOnly.getSelection() ? "LeafsOnly" : "LeafsOnlyInactive";
                leafsOnly.setImage(UiResourceManager.getInstance().getImage(imageName));
                callback.applyTextFilter(m_filterTextField.getText(), leafsOnly.getSelection());
            }
        });
    }

    public Text getFilterText()
    {
        return m_filterTextField;
    }

    private GridData createFilterButtonGridData(final int height)
    {
        final GridData filterButtonGridData = new GridData(SWT.CENTER, SWT.CENTER, false, false);
        // Size hints are applied only on Windows; on other platforms the buttons keep their
        // computed size.
        if (Platform.isWindows())
        {
            filterButtonGridData.heightHint = height;
            filterButtonGridData.widthHint = height;
        }
        return filterButtonGridData;
    }
}
