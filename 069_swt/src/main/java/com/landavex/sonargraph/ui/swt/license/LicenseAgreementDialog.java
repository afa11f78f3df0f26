/*
 * Fills a given parent composite with a read-only, scrollable view of the license agreement text,
 * which is loaded from the class path.
 */
package com.landavex.sonargraph.ui.swt.license;

import com.landavex.sonargraph.foundation.file.FileUtility;

import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LicenseAgreementDialog
{
    private static final Logger LOGGER = LoggerFactory.getLogger(LicenseAgreementDialog.class);

    private static final String LICENSE_AGREEMENT_PATH = "/license-agreement.txt"; //$NON-NLS-1$

    public void createControl(Composite parent)
    {
        assert parent != null : "Parameter 'parent' of method 'createControl' must not be null"; //$NON-NLS-1$

        // The parent's layout is replaced, so the scrolled composite fills the whole parent.
        parent.setLayout(new FillLayout());

        final ScrolledComposite sc = new ScrolledComposite(parent, SWT.V_SCROLL | SWT.H_SCROLL);

        final Composite child = new Composite(sc, SWT.NONE);
        child.setLayout(new FillLayout(SWT.VERTICAL));

        String licenseAgreementContent = null;
        try
        {
            // The resource is looked up with this class as the anchor, under
            // LICENSE_AGREEMENT_PATH.
            licenseAgreementContent = FileUtility.getContentFromResourceOnClassPath(getClass(), LICENSE_AGREEMENT_PATH);
        }
        catch (IOException ex)
        {
            // A read failure is only logged; no error reaches the caller.
            LOGGER.error("Error reading license agreement", ex);
        }
        assert licenseAgreementContent != null : "'licenseAgreementContent' of method 'createControl' must not be null"; //$NON-NLS-1$

        final StyledText text = new StyledText(child, SWT.NONE);
        text.setEditable(false);
        text.setText(licenseAgreementContent);

        sc.setContent(child);
        // Expanding lets the text fill a parent that is larger than the text. The minimum size
        // below is the text's natural size, so scrollbars appear only when the parent is smaller.
        sc.setExpandHorizontal(true);
        sc.setExpandVertical(true);
        sc.setMinSize(child.computeSize(SWT.DEFAULT, SWT.DEFAULT));
    }
}
