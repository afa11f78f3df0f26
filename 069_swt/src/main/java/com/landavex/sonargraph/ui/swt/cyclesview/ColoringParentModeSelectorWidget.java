/*
 * Adds a combo of coloring parent modes and a color-table button to a cycle view, and keeps both
 * in step with that view's GraphViewColorManager. createWidget() runs after injection: it looks up
 * the view, registers as a color listener and builds the controls. Each later colorsUpdated() call
 * refills the combo and resets both controls' enabled state through updateWidgets(). Choosing a
 * mode passes it to the manager. The button opens a ColorTableInfoDialog with the manager's
 * current color table.
 */
package com.landavex.sonargraph.ui.swt.cyclesview;

import com.landavex.sonargraph.ui.swt.base.CompositeContributionButton;
import com.landavex.sonargraph.ui.swt.base.ISonargraphUIContribution;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.ComboWithImages;
import com.landavex.sonargraph.ui.swt.graphview.GraphViewColorManager;

import jakarta.annotation.PostConstruct;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public final class ColoringParentModeSelectorWidget implements GraphViewColorManager.IListener, ISonargraphUIContribution
{
    /**
     * All four fields are set in createWidget(), and updateWidgets() dereferences every one of
     * them, so it relies on that method having run.
     */
    private ComboWithImages m_colorModes;
    private CompositeContributionButton m_colorTable;
    private GraphViewColorManager m_colorManager;
    private Composite m_parentComposite;

    private void updateWidgets()
    {
        // Turns off redraw on the grandparent, when one exists, while items and enabled states
        // change, and turns it back on after the layout request.
        final Composite composite = m_parentComposite.getParent();
        if (composite != null)
        {
            composite.setRedraw(false);
        }
        // Disables both controls during the refill, then re-enables them only if coloring is
        // enabled; the button follows the same flag as the combo.
        m_colorModes.setEnabled(false);
        m_colorTable.setEnabled(false);

        // Passes the current mode together with the item list so the combo can show it as the
        // selected entry.
        m_colorModes.setItems(m_colorManager.getParentModes(), m_colorManager.getCurrentParentMode());

        m_colorModes.setEnabled(m_colorManager.isColoringEnabled());
        m_colorTable.setEnabled(m_colorManager.isColoringEnabled());
        if (composite != null)
        {
            composite.requestLayout();
            composite.setRedraw(true);
        }
    }

    @Override
    public void colorsUpdated()
    {
        updateWidgets();
    }

    @PostConstruct
    public void createWidget(Composite parent, MPart part)
    {
        assert parent != null : "Parameter 'parent' of method 'createWidget' must not be null";
        assert part != null : "Parameter 'part' of method 'createWidget' must not be null";

        m_parentComposite = parent;

        // Works only inside a CycleView part, since the color manager comes from that view.
        final CycleView cycleView = RcpUtility.getWorkbenchView(part, CycleView.class);
        assert cycleView != null : "'cycleView' of method 'createWidget' must not be null";

        m_colorManager = cycleView.getColorManager();
        m_colorManager.addListener(this);

        final Composite composite = new Composite(parent, SWT.NONE);
        final GridLayout gridLayout = new GridLayout(2, false);
        gridLayout.marginTop = 0;
        gridLayout.marginBottom = 1;
        gridLayout.marginLeft = 1;
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        gridLayout.horizontalSpacing = 0;
        gridLayout.verticalSpacing = 0;
        composite.setLayout(gridLayout);

        // Every item shows its toString() text and the same "Parent" image, whatever the mode.
        m_colorModes = new ComboWithImages(composite, 300, "Select Coloring Parent Mode", new ComboWithImages.ILabelProvider()
        {
            @Override
            public String getText(Object item)
            {
                assert item != null : "Parameter 'item' of method 'getText' must not be null";
                return item.toString();
            }

            @Override
            public Image getImage(Object item)
            {
                assert item != null : "Parameter 'item' of method 'getImage' must not be null";
                return UiResourceManager.getInstance().getImage("Parent");
            }
        });
        m_colorModes.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));

        m_colorTable = new CompositeContributionButton(composite, UiResourceManager.getInstance().getImage("ColorTable"));
        // Starts disabled; updateWidgets() enables it only when the manager reports that coloring
        // is enabled.
        m_colorTable.setEnabled(false);
        m_colorTable.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
        m_colorTable.setToolTipText("Color table");
        // The first fill runs before the selection listener is attached, so any notification it
        // raises, if ComboWithImages raises one, cannot reach setParentMode.
        updateWidgets();

        m_colorModes.setSelectionListener(new ComboWithImages.IItemSelectionListener()
        {
            @Override
            public void itemSelected(ComboWithImages source, Object item)
            {
                assert source != null : "Parameter 'source' of method 'itemSelected' must not be null";
                assert item != null : "Parameter 'item' of method 'itemSelected' must not be null";
                // Items come from getParentModes() and are cast back to String; the widget passes
                // itself to the manager as the first argument.
                m_colorManager.setParentMode(ColoringParentModeSelectorWidget.this, (String)item);
            }
        });

        m_colorTable.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // Fetches the table at click time, so the dialog shows the current colors, with
                // the entry count in its title.
                final ColorTableInfoDialog dialog = new ColorTableInfoDialog(m_colorTable.getShell(), m_colorManager.getColorTableInfo());
                dialog.open();
            }
        });
    }
}
