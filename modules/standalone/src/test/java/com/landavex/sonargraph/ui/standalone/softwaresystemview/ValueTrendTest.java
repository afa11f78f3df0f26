package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.landavex.sonargraph.ui.swt.base.DetailsSeparatorWidget.ExpansionState;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * Needs a display (e.g. DISPLAY=:44 with Xvfb); without DISPLAY the tests are skipped.
 */
public final class ValueTrendTest
{
    private Shell m_shell;

    @Before
    public void createShell()
    {
        Assume.assumeTrue("No display", System.getenv("DISPLAY") != null);
        if (!UiResourceManager.hasInstance())
        {
            UiResourceManager.createInstance(Display.getDefault());
        }
        m_shell = new Shell(Display.getDefault());
        // Four cells per row: name, center, trend, value (see ValueTrend).
        m_shell.setLayout(new GridLayout(4, false));
    }

    @After
    public void disposeShell()
    {
        if (m_shell != null)
        {
            m_shell.dispose();
        }
    }

    /**
     * The trend cell of a row without trend is excluded and the name spans its cell, so the row
     * keeps four cells.
     */
    private void assertRowWithoutTrend()
    {
        final Control[] children = m_shell.getChildren();
        final Control name = children[0];
        final Control trend = children[2];
        assertFalse(trend.getVisible());
        assertTrue(((GridData) trend.getLayoutData()).exclude);
        assertEquals(2, ((GridData) name.getLayoutData()).horizontalSpan);
    }

    @Test
    public void rowCreatedWithoutTrendHidesTrendCell()
    {
        new StandardTrend(m_shell, "Lines", false, 100);
        assertRowWithoutTrend();
    }

    @Test
    public void expandingRowWithoutTrendKeepsTrendCellHidden()
    {
        final StandardTrend trend = new StandardTrend(m_shell, "Lines", false, 100);
        trend.changeExpansionState(ExpansionState.COLLAPSED, "Metrics");
        trend.changeExpansionState(ExpansionState.EXPANDED, "Metrics");
        assertRowWithoutTrend();
    }
}
