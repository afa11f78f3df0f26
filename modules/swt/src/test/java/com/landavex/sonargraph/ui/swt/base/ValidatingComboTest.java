/*
 * Builds a read-only validating combo in a throwaway shell and checks that it shows the initial
 * option passed to it.
 */
package com.landavex.sonargraph.ui.swt.base;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Assume;
import org.junit.Test;

/**
 * Needs a display (e.g. DISPLAY=:44 with Xvfb); without DISPLAY the test is skipped.
 */
public final class ValidatingComboTest
{
    @Test
    public void readOnlyComboShowsInitialOption()
    {
        Assume.assumeTrue("No display", System.getenv("DISPLAY") != null);
        final Shell shell = new Shell(Display.getDefault());
        try
        {
            // Both callbacks ignore their input; b is passed as the initial text and is one of the
            // two options.
            final ValidatingCombo combo = new ValidatingCombo(shell, (current, text) -> null, (widget, text, modified) ->
            {
            }, "b", Arrays.asList("a", "b"), SWT.READ_ONLY);
            assertEquals("b", combo.getText());
        }
        finally
        {
            // Disposing in finally frees the shell and the combo inside it even when the assertion
            // fails.
            shell.dispose();
        }
    }
}
