/*
 * A composite that holds one read-only, wrapping StyledText and shows the help for a context
 * object in it. The static showHelp resolves help in three steps: first by the object, then
 * through the String lookup if the object is a String, and finally the default help. It does
 * nothing when the text area is missing or disposed. The constructor shows the initial context,
 * and StandaloneDialogTray calls the package-private showHelp to switch contexts later. The
 * setSize overloads record a size that computeSize then returns instead of a computed one.
 */
package com.landavex.sonargraph.ui.standalone.help;

import com.landavex.sonargraph.standalone.documentation.ui.help.HelpContext;
import com.landavex.sonargraph.standalone.documentation.ui.help.HelpRegistry;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import java.util.Collections;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * A widget displaying help text
 */
public final class HelpControl extends Composite
{
    /*
     * Shows the help registered for the context, falling back to the default help
     */
    private static void showHelp(StyledText content, Object context)
    {
        assert context != null : "Parameter 'context' of method 'showHelp' must not be null";
        if (content != null && !content.isDisposed())
        {
            HelpContext helpContext = HelpRegistry.getInstance().getContext(context);
            if (helpContext == null && context instanceof String)
            {
                // The cast selects the String overload of getContext, which the Object call above
                // never reaches even for a String argument.
                helpContext = HelpRegistry.getInstance().getContext((String) context);
            }

            if (helpContext == null)
            {
                helpContext = HelpRegistry.getInstance().getDefaultHelpContext();
            }

            HelpRegistry.getInstance().setContextHelpText(Collections.singletonList(helpContext), content);
        }
    }

    private final Object m_context;
    private final StyledText m_content;
    /**
     * Null until a setSize call. Once set, it overrides the width and height hints in computeSize.
     */
    private Point m_size;

    public HelpControl(Composite parent, Object context)
    {
        super(parent, SWT.NONE);
        assert context != null : "Parameter 'context' of method 'HelpControl' must not be null";
        setLayout(new FillLayout());
        m_context = context;

        m_content = new StyledText(this, SWT.WRAP | SWT.READ_ONLY);
        m_content.setBackground(UiResourceManager.getInstance().getBackgroundColor());

        showHelp(m_content, m_context);
    }

    void showHelp(Object context)
    {
        assert context != null : "Parameter 'context' of method 'showHelp' must not be null";
        showHelp(m_content, context);
    }

    @Override
    public void setSize(int width, int height)
    {
        m_size = new Point(width, height);
        super.setSize(width, height);
    }

    /**
     * Unlike the two-int form, this only records the size without resizing the control, so it
     * takes effect through computeSize alone.
     */
    public void setSize(Point size)
    {
        assert size != null : "Parameter 'size' of method 'setSize' must not be null";

        m_size = size;
    }

    @Override
    public Point computeSize(int wHint, int hHint)
    {
        if (m_size != null)
        {
            return m_size;
        }
        return super.computeSize(wHint, hHint);
    }

    @Override
    public Point computeSize(int wHint, int hHint, boolean changed)
    {
        // When changed is true, the layout computes the size again despite a stored size. For
        // example, after setSize(500, 300), a call with changed false returns 500 by 300.
        if (m_size != null && !changed)
        {
            return m_size;
        }

        return super.computeSize(wHint, hHint, changed);
    }
}
