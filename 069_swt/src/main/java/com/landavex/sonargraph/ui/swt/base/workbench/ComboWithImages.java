/*
 * Shows a selectable item as an image plus text in a CLabel, next to a drop-down button that opens
 * a popup menu listing every item. The item list and current selection are held in fields, and the
 * label provider turns each item into the text, tooltip and image used by both the label and the
 * menu entries. Each button press rebuilds the menu from the current list. Picking an entry
 * updates the label first and then notifies the registered listener. Validation results can be
 * shown as an error or warning decoration on the label, and dispose listeners on the shell and on
 * the composite release the menu.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.ui.swt.base.CompositeContributionButton;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/**
 * Drop-down field with image+text for a selectable item and a drop down button like a
 * regular SWT Combo filled with MenuItems
 */
public final class ComboWithImages extends Composite implements SelectionListener, DisposeListener
{
    /**
     * Keeps the order passed to setItems, which becomes the menu order; index 0 is the fallback
     * when setItems gets a null selection.
     */
    private final List<Object> m_items = new ArrayList<>();
    private final CLabel m_currentItemLabel;
    private final Menu m_availableItemsMenu;
    private final CompositeContributionButton m_availableItemsButton;
    private final ILabelProvider m_labelProvider;
    /**
     * Stays null until updateDecoration first meets a failure or warning, so clearDecoration does
     * nothing before then.
     */
    private ControlDecoration m_decoration;
    private IItemSelectionListener m_itemSelectionListener;
    /**
     * Compared with equals, both to disable the current menu entry and to let setItems decide
     * whether the selection changed.
     */
    private Object m_selectedItem;

    public interface IItemSelectionListener
    {
        void itemSelected(ComboWithImages combo, Object item);
    }

    public interface ILabelProvider
    {
        String getText(Object item);

        /**
         * Returning null here means setSelected leaves the label without a tooltip.
         */
        default String getToolTipText(Object item)
        {
            assert item != null : "Parameter 'item' of method 'getToolTipText' must not be null";
            return null;
        }

        Image getImage(Object item);
    }

    /**
     * A width of -1 lets the label use its preferred width, and any other value becomes its width
     * hint. An empty button tooltip leaves the button without one.
     */
    public ComboWithImages(Composite parent, int width, String availableItemsButtonTooltip, ILabelProvider labelProvider,
            boolean useDefaultBackground)
    {
        super(parent, SWT.NONE);
        assert parent != null : "Parameter 'parent' of method 'ComboWithImages' must not be null";
        assert availableItemsButtonTooltip != null : "Parameter 'availableItemsButtonTooltip' of method 'ComboWithImages' must not be null";
        assert labelProvider != null : "Parameter 'labelProvider' of method 'ComboWithImages' must not be null";
        m_labelProvider = labelProvider;

        // Two columns with no margins or spacing, so the label and the button sit flush like a
        // single field.
        final GridLayout comboGridLayout = new GridLayout(2, false);
        comboGridLayout.marginTop = 0;
        comboGridLayout.marginBottom = 0;
        comboGridLayout.marginHeight = 0;
        comboGridLayout.marginWidth = 0;
        comboGridLayout.horizontalSpacing = 0;
        comboGridLayout.verticalSpacing = 0;
        setLayout(comboGridLayout);

        final Image dropDown = UiResourceManager.getInstance().getImage("DropDown");
        final Point dropDownSize = CompositeContributionButton.computeSize(dropDown);

        m_currentItemLabel = new CLabel(this, SWT.NONE);
        final GridData itemLabelGridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
        if (width != -1)
        {
            itemLabelGridData.widthHint = width;
        }
        // The label is given the drop-down button's computed height, so both columns line up
        // vertically.
        itemLabelGridData.heightHint = dropDownSize.y;
        m_currentItemLabel.setLayoutData(itemLabelGridData);
        if (useDefaultBackground)
        {
            m_currentItemLabel.setBackground(UiResourceManager.getInstance().getBackgroundColor());
        }
        m_currentItemLabel.setMargins(1, 1, 1, 0);

        m_availableItemsButton = new CompositeContributionButton(this, dropDown);
        m_availableItemsButton.setEnabled(true);
        m_availableItemsButton.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false));
        m_availableItemsButton.addSelectionListener(this);
        if (!availableItemsButtonTooltip.isEmpty())
        {
            m_availableItemsButton.setToolTipText(availableItemsButtonTooltip);
        }

        final Shell shell = m_availableItemsButton.getShell();
        // Popup menus belong to a shell. When the shell or this combo is disposed, this combo
        // detaches itself from the button and releases the menu.
        m_availableItemsMenu = new Menu(shell, SWT.POP_UP);
        shell.addDisposeListener(this);
        addDisposeListener(this);
    }

    public ComboWithImages(Composite parent, int width, String availableItemsButtonTooltip, ILabelProvider labelProvider)
    {
        this(parent, width, availableItemsButtonTooltip, labelProvider, true);
    }

    public void clearDecoration()
    {
        if (m_decoration != null)
        {
            m_decoration.setDescriptionText("");
            m_decoration.hide();
        }
    }

    public void updateDecoration(ValidationResult result)
    {
        assert result != null : "Parameter 'result' of method 'updateDecoration' must not be null";
        // A failure takes precedence, so a failed result that also has warnings shows the error
        // marker. The description is the result's formatted text.
        if (result.isFailure() || result.hasWarnings())
        {
            if (m_currentItemLabel != null && !m_currentItemLabel.isDisposed())
            {
                if (m_decoration == null)
                {
                    m_decoration = new ControlDecoration(m_currentItemLabel, SWT.TOP | SWT.LEFT);
                }

                if (result.isFailure())
                {
                    m_decoration.setImage(UiResourceManager.getInstance().getImage("ErrorMarker"));
                }
                else
                {
                    m_decoration.setImage(UiResourceManager.getInstance().getImage("WarningMarker"));
                }
                m_decoration.setDescriptionText(result.toFormattedString());
                m_decoration.show();
            }
        }
        else
        {
            clearDecoration();
        }

        // On Mac only, the whole shell is laid out again while redraw is off, after its current
        // bounds are set again, so a decoration change goes through a full layout pass.
        if (Platform.isMac())
        {
            final Shell shell = getShell();
            if (shell != null && !shell.isDisposed())
            {
                shell.setRedraw(false);
                shell.setBounds(shell.getBounds());
                shell.layout(true, true);
                shell.setRedraw(true);
            }
        }
    }

    /**
     * A null item clears the text, tooltip and image. The item is not checked against the list,
     * and the selection listener is not notified.
     */
    public void setSelected(Object select)
    {
        m_currentItemLabel.setText(select != null ? m_labelProvider.getText(select) : "");
        m_currentItemLabel.setToolTipText(select != null ? m_labelProvider.getToolTipText(select) : null);
        m_currentItemLabel.setImage(select != null ? m_labelProvider.getImage(select) : null);
        m_selectedItem = select;
    }

    /**
     * Disposes the entries now, even though widgetSelected also rebuilds the menu before showing
     * it.
     */
    public void removeItems()
    {
        m_items.clear();

        for (MenuItem nextMenuItem : m_availableItemsMenu.getItems())
        {
            nextMenuItem.dispose();
        }
        m_currentItemLabel.setText("");
        m_currentItemLabel.setImage(null);
        m_selectedItem = null;
    }

    public void setItems(Collection<? extends Object> items, Object select)
    {
        assert items != null : "Parameter 'items' of method 'setItems' must not be null";
        // List.equals is true only for another List with equal elements in the same order. A Set
        // or other non-List collection therefore always replaces the stored items, which also
        // resets the selection through removeItems.
        if (!m_items.equals(items))
        {
            removeItems();

            m_items.addAll(items);
        }

        // This branch runs only when select differs from the stored selection. If select equals
        // the current item, the selection is kept and setSelected just refreshes the label.
        if (select == null && m_selectedItem != null || select != null && m_selectedItem == null
                || select != null && m_selectedItem != null && !select.equals(m_selectedItem))
        {
            m_selectedItem = null;
            if (select != null)
            {
                boolean exists = false;
                for (Object object : m_items)
                {
                    if (select.equals(object))
                    {
                        exists = true;
                        break;
                    }
                }

                // With assertions enabled, a select that is not in the list fails here.
                if (!exists)
                {
                    assert false : select + " is not contained in 'items'";
                }
            }
            else
            {
                // Example: items [A, B], current B, select null gives A. If the list is empty,
                // select stays null and the label is cleared.
                if (!m_items.isEmpty())
                {
                    select = m_items.get(0);
                }
            }
        }
        setSelected(select);
    }

    public Object getSelectedItem()
    {
        return m_selectedItem;
    }

    /**
     * Runs when the drop-down button is pressed. The menu is rebuilt on every press, so it shows
     * the items and the selection as they are when it opens.
     */
    @Override
    public void widgetSelected(SelectionEvent e)
    {
        final Display display = m_availableItemsButton.getDisplay();
        if (display == null || display.isDisposed())
        {
            return;
        }

        for (MenuItem nextMenuItem : m_availableItemsMenu.getItems())
        {
            nextMenuItem.dispose();
        }
        if (m_items != null)
        {
            final ComboWithImages source = this;
            for (Object nextItem : m_items)
            {
                final MenuItem nextMenuItem = new MenuItem(m_availableItemsMenu, SWT.PUSH);
                nextMenuItem.setText(m_labelProvider.getText(nextItem));
                nextMenuItem.setImage(m_labelProvider.getImage(nextItem));
                // The entry for the current selection is disabled, so choosing the same item again
                // cannot fire the listener.
                nextMenuItem.setEnabled(!nextItem.equals(m_selectedItem));

                nextMenuItem.addSelectionListener(new SelectionAdapter()
                {
                    @Override
                    public void widgetSelected(SelectionEvent e)
                    {
                        // The label and the field are updated before the listener is called, so
                        // getSelectedItem already returns the new item inside the callback.
                        setSelected(nextItem);
                        if (m_itemSelectionListener != null)
                        {
                            m_itemSelectionListener.itemSelected(source, nextItem);
                        }
                    }
                });
            }
        }

        final Point loc = m_availableItemsButton.getLocation();
        final Rectangle rect = m_availableItemsButton.getBounds();
        // Places the menu one pixel left of the button, just below its bottom edge, in parent
        // coordinates that the next line maps to display coordinates. Example: a button at (120,
        // 4) with height 18 gives (119, 22).
        final Point mLoc = new Point(loc.x - 1, loc.y + rect.height);
        m_availableItemsMenu.setLocation(display.map(m_availableItemsButton.getParent(), null, mLoc));
        m_availableItemsMenu.setVisible(true);
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e)
    {
    }

    public void setSelectionListener(IItemSelectionListener selectionListener)
    {
        m_itemSelectionListener = selectionListener;
    }

    /**
     * The button and the label are enabled or disabled explicitly, in addition to the composite
     * itself.
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        m_availableItemsButton.setEnabled(enabled);
        m_currentItemLabel.setEnabled(enabled);
        super.setEnabled(enabled);
        redraw();
    }

    /**
     * Registered on both the shell and this composite. Whichever is disposed first disposes the
     * menu and unhooks the shell listener, and the isDisposed check then makes any later call skip
     * that step.
     */
    @Override
    public void widgetDisposed(DisposeEvent e)
    {
        m_availableItemsButton.removeSelectionListener(this);
        if (!m_availableItemsMenu.isDisposed())
        {
            m_availableItemsMenu.getShell().removeDisposeListener(this);
            m_availableItemsMenu.dispose();
        }
    }

}
