/*
 * Lists a map of elements to color and count as one colored row per entry, inside a dialog area
 * that scrolls vertically. Each row is a CLabel with the entry's color as background, the
 * element's image and name, and the count in brackets. A null key turns into a "No matching parent
 * found" row. A resize listener keeps the content composite as wide as the scroller's client area,
 * so the rows stretch across the dialog and only vertical scrolling occurs.
 */
package com.landavex.sonargraph.ui.swt.cyclesview;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.dialog.StandardMessageDialog;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

final class ColorTableInfoDialog extends StandardMessageDialog
{
    /**
     * A null key is shown as the no-match row; in each pair the first value is the row color and
     * the second is the count printed in brackets.
     */
    private final Map<NamedElement, StrictPair<Color, Integer>> m_colorTableInfo;

    ColorTableInfoDialog(Shell parentShell, Map<NamedElement, StrictPair<Color, Integer>> colorTableInfo)
    {
        // The null check sits inside the super call because it must run before the assert; with 3
        // entries the title reads "Element Parent/Color Matching [3]".
        super(parentShell, "Element Parent/Color Matching" + ((colorTableInfo == null) ? "" : " [" + colorTableInfo.size() + "]"), //$NON-NLS-1$ //$NON-NLS-2$
                2);
        assert colorTableInfo != null : "Parameter 'colorTableInfo' of method 'ColorTableDialog' must not be null";

        m_colorTableInfo = colorTableInfo;
    }

    @Override
    protected Control createCustomArea(Composite parent)
    {
        assert parent != null : "Parameter 'parent' of method 'createCustomArea' must not be null";

        final ScrolledComposite scrolledComposite = new ScrolledComposite(parent, SWT.V_SCROLL);
        scrolledComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        scrolledComposite.setBackground(UiResourceManager.getInstance().getBackgroundColor());

        final Composite composite = new Composite(scrolledComposite, SWT.NONE);
        composite.setBackground(UiResourceManager.getInstance().getBackgroundColor());
        // Sets every margin and spacing to zero, so the colored rows touch each other and read as
        // one continuous table.
        final GridLayout gridLayout = new GridLayout(1, false);
        gridLayout.marginTop = 0;
        gridLayout.marginBottom = 0;
        gridLayout.marginLeft = 0;
        gridLayout.marginRight = 0;
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        gridLayout.horizontalSpacing = 0;
        gridLayout.verticalSpacing = 0;
        composite.setLayout(gridLayout);

        final Font font = UiResourceManager.getInstance().getFont(SWT.BOLD);
        // -1 means not yet measured; with an empty map no row is built and it stays -1.
        int heightHint = -1;

        for (final Map.Entry<NamedElement, StrictPair<Color, Integer>> nextEntry : m_colorTableInfo.entrySet())
        {
            final CLabel nextColorLabel = new CLabel(composite, SWT.NONE);
            nextColorLabel.setFont(font);
            nextColorLabel.setForeground(UiResourceManager.getInstance().getGraphNodeTextColor());
            nextColorLabel.setBackground(nextEntry.getValue().getFirst());
            final NamedElement nextElement = nextEntry.getKey();
            if (nextElement != null)
            {
                nextColorLabel.setImage(UiResourceManager.getInstance().getImage(nextElement));
                nextColorLabel.setText(nextElement.getName() + " [" + nextEntry.getValue().getSecond() + "]");
            }
            else
            {
                nextColorLabel.setText("No matching parent found [" + nextEntry.getValue().getSecond() + "]");
            }
            // Measured once from the first row and applied to every row, so all rows share one
            // height; a label 20 pixels tall gives a hint of 26.
            if (heightHint == -1)
            {
                heightHint = nextColorLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT).y + 6; // manual padding
            }
            final GridData nextLayoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
            nextLayoutData.heightHint = heightHint;
            nextColorLabel.setLayoutData(nextLayoutData);
        }
        scrolledComposite.setContent(composite);
        scrolledComposite.addControlListener(new ControlListener()
        {
            @Override
            public void controlResized(ControlEvent event)
            {
                // Changes only the width and keeps the current height, so the rows, which fill
                // horizontally, always span exactly the visible width.
                composite.setSize(scrolledComposite.getClientArea().width, composite.getSize().y);
            }

            @Override
            public void controlMoved(ControlEvent event)
            {
                // IGNORE
            }
        });

        // Packs inner content first, then the scroller, then the parent, so each one is sized from
        // the preferred sizes of its children.
        composite.pack(true);
        scrolledComposite.pack(true);
        parent.pack(true);
        // The parent, not the scroller, is returned as the custom area control.
        return parent;
    }
}
