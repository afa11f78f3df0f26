/*
 * Builds a "Levelize:" strip with one radio button per levelization mode, which sets the
 * exploration view's mode when clicked and reflects changes the view reports back. createControls
 * runs once after injection, builds a hidden composite and registers this control as the view's
 * listener; modified then syncs the button selection and the strip's visibility. Without a license
 * for the command, nothing is built and no listener is registered.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewLevelizationMode;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;

import jakarta.annotation.PostConstruct;

import java.util.ArrayList;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

final public class LevelizationModeToolControl implements ExplorationView.ILevelizationModeListener
{
    /**
     * Filled in the order of the mode values; each button stores its mode as widget data for
     * modified to compare against.
     */
    private final ArrayList<Button> m_buttons;
    /**
     * Remains null if the license check returns early; modified is reached only through the
     * listener registered after it is assigned.
     */
    private Composite m_composite;

    public LevelizationModeToolControl()
    {
        m_buttons = new ArrayList<>();
    }

    @PostConstruct
    public void createControls(Composite parent, MPart part)
    {
        assert parent != null : "Parameter 'parent' of method 'createControls' must not be null";
        assert part != null : "Parameter 'part' of method 'createControls' must not be null";

        if (!CommandRegistry.getInstance().isCommandLicensed(CoreCommandId.SET_ARCHITECTURAL_VIEW_LEVELIZATION_MODE))
        {
            return;
        }

        parent.setLayout(new FillLayout());

        final ExplorationView view = RcpUtility.getWorkbenchView(part, ExplorationView.class);
        assert view != null : "Parameter 'view' of method 'createControls' must not be null";

        final ExplorationViewLevelizationMode[] modes = ExplorationViewLevelizationMode.values();

        m_composite = new Composite(parent, SWT.NONE);
        // Starts hidden; only a modified call with show set to true reveals it.
        m_composite.setVisible(false);
        // One column for the label plus one per mode keeps everything on one row, e.g. three modes
        // give four columns.
        m_composite.setLayout(new GridLayout(1 + modes.length, false));

        final Label label = new Label(m_composite, SWT.CENTER);
        label.setFont(UiResourceManager.getInstance().getFont(SWT.BOLD));
        label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        label.setText("Levelize:");

        for (ExplorationViewLevelizationMode next : modes)
        {
            final Button nextButton = new Button(m_composite, SWT.RADIO);
            nextButton.setText(next.getPresentationName());
            nextButton.setToolTipText(next.getDescription());
            nextButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
            // Preselects the default mode; later modified calls overwrite this with the mode the
            // view reports.
            nextButton.setSelection(next == ExplorationViewLevelizationMode.getDefault());
            nextButton.setData(next);
            nextButton.addSelectionListener(new SelectionAdapter()
            {

                @Override
                public void widgetSelected(SelectionEvent e)
                {
                    // Each listener captures its own loop constant, so a button always applies its
                    // own mode.
                    view.setLevelizationMode(next);
                }
            });
            m_buttons.add(nextButton);
        }
        m_buttons.trimToSize();
        // Registered last so that modified only ever sees a fully built button list and composite.
        view.setLevelizationModeListener(this);
    }

    @Override
    public void modified(ExplorationViewLevelizationMode mode, boolean show)
    {
        assert mode != null : "Parameter 'mode' of method 'modified' must not be null";
        for (Button next : m_buttons)
        {
            // Enum constants are unique instances, so identity comparison selects exactly the
            // matching button and clears all others.
            next.setSelection(next.getData() == mode);
        }
        m_composite.setVisible(show);
    }
}
