/*
 * Modal About dialog with four tabs: product information, release notes, license agreement and
 * external licenses. fillDialogArea builds the tab folder. The info tab places an image beside a
 * monospace text built from the license handler's product descriptor, and each of the other three
 * tabs shows read-only text loaded from a resource. Release notes come from a classpath resource
 * located through the class passed in, while both license texts come from URLs supplied by the
 * resource provider adapter. A read failure is logged and a summary of the exception is shown in
 * place of the text; only an OK button is created.
 */
package com.landavex.sonargraph.ui.swt.dialog;

import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.command.common.ProductProperty;
import com.landavex.sonargraph.core.command.common.SonargraphLicenseHandler;
import com.landavex.sonargraph.foundation.common.SwtResourceProviderAdapter;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;
import com.landavex.sonargraph.foundation.utilities.ResourceProviderRegistry;
import com.landavex.sonargraph.license.model.ProductDescriptor;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AboutDialog extends StandardDialog
{
    private static final Logger LOGGER = LoggerFactory.getLogger(AboutDialog.class);
    
    /**
     * Absolute classpath path, looked up with m_openingClass when the dialog area is filled.
     */
    private static final String RELEASE_NOTES_PATH = "/updateinfo.txt"; //$NON-NLS-1$
    /**
     * Keys looked up as TXT resources through the resource provider adapter; a key with no URL
     * leaves its tab blank.
     */
    private static final String LICENSE_AGREEMENT = "license-agreement"; //$NON-NLS-1$
    private static final String EXTERNAL_LICENSES = "external-licenses"; //$NON-NLS-1$

    /**
     * Class handed to FileUtility to locate the release notes resource; must not be null.
     */
    private final Class<?> m_openingClass;
    /**
     * Index of the tab selected on open, in creation order: 0 product information, 1 release
     * notes, 2 license agreement, 3 external licenses.
     */
    private final int m_activeTab;

    public AboutDialog(Shell shell, Class<?> openingClass)
    {
        // Opens on the first tab, product information.
        this(shell, openingClass, 0);
    }

    public AboutDialog(Shell shell, Class<?> openingClass, int activeTab)
    {
        super(shell, "About");
        assert openingClass != null : "Parameter 'openingClass' of method 'AboutDialog' must not be null"; //$NON-NLS-1$

        m_openingClass = openingClass;
        m_activeTab = activeTab;
    }

    @Override
    protected Point getPreferredSize()
    {
        final Image image = UiResourceManager.getInstance().getImage("SonargraphAbout");
        assert image != null : "Parameter 'image' of method 'getPreferredSize' must not be null"; //$NON-NLS-1$

        // The width is fixed at 700 and the height is 1.5 times the about image height, e.g. a 200
        // pixel image gives 300. The image must be registered under that name.
        return new Point(700, (int) (image.getBounds().height * 1.5));
    }

    @Override
    protected void fillDialogArea(Composite composite)
    {
        // Lets the base class fill the area before the tab folder is added to the same composite.
        super.fillDialogArea(composite);

        final CTabFolder tabFolder = new CTabFolder(composite, SWT.BORDER);
        tabFolder.setSimple(true);
        tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        final CTabItem infoTab = new CTabItem(tabFolder, SWT.NONE);
        infoTab.setText("Product Information");

        final Composite infoComposite = new Composite(tabFolder, SWT.NONE);
        infoTab.setControl(infoComposite);
        adjustBackgroundColor(infoComposite);

        // Two columns: the about image on the left and the product information text on the right.
        infoComposite.setLayout(new GridLayout(2, false));
        final Label image = new Label(infoComposite, SWT.NONE);
        image.setImage(UiResourceManager.getInstance().getImage("SonargraphAbout"));
        image.setLayoutData(new GridData(SWT.NONE, SWT.NONE, false, false));

        final Composite info = new Composite(infoComposite, SWT.NONE);
        adjustBackgroundColor(info);
        final GridLayout infoLayout = new GridLayout(2, false);
        // The top margin moves the information text down from the top edge of the image.
        infoLayout.marginTop = 20;
        info.setLayout(infoLayout);
        info.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        final SonargraphLicenseHandler licenseHandler = CommandRegistry.getInstance().getLicenseHandler();
        final ProductDescriptor productDescriptor = licenseHandler.getProductDescriptor();

        final Text infoText = new Text(info, SWT.MULTI);
        infoText.setFont(UiResourceManager.getInstance().getDefaultMonospaceFont(false));
        infoText.setEditable(false);
        adjustBackgroundColor(infoText);
        // The separators use different numbers of spaces so the values line up in a column in the
        // monospace font; the alignment relies on the lengths of the presentation names.
        final StringBuilder infoTextBuilder = new StringBuilder();
        infoTextBuilder.append(ProductProperty.LICENSOR.getPresentationName()).append(":   ").append(productDescriptor.getLicensor()).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
        infoTextBuilder.append("Product").append(":    ").append(productDescriptor.getProduct()).append("\n"); //$NON-NLS-1$//$NON-NLS-2$
        infoTextBuilder.append(ProductProperty.VERSION.getPresentationName()).append(":    ").append(productDescriptor.getVersion()).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
        infoTextBuilder.append(ProductProperty.BUILD_DATE.getPresentationName()).append(": ").append(productDescriptor.getBuildDate()).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
        infoTextBuilder.append(ProductProperty.COPYRIGHT.getPresentationName()).append(":  ").append(productDescriptor.getCopyright()); //$NON-NLS-1$ 
        infoText.setText(infoTextBuilder.toString());

        final CTabItem releaseNotesTab = new CTabItem(tabFolder, SWT.NONE);
        releaseNotesTab.setText("Release Notes");
        final Text releaseNotesText = new Text(tabFolder, SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
        releaseNotesTab.setControl(releaseNotesText);
        releaseNotesText.setFont(UiResourceManager.getInstance().getDefaultMonospaceFont(false));

        String releaseNotes = null;
        try
        {
            releaseNotes = FileUtility.getContentFromResourceOnClassPath(m_openingClass, RELEASE_NOTES_PATH);
        }
        catch (IOException ex)
        {
            LOGGER.error("Error reading release notes", ex); //$NON-NLS-1$
            // On a read error the tab shows the ExceptionUtility summary of the exception instead
            // of the notes, so the dialog still opens.
            releaseNotes = ExceptionUtility.collectFirstAndLast(ex);
        }
        releaseNotesText.setText(releaseNotes);
        adjustBackgroundColor(releaseNotesText);

        final CTabItem licenseAgreementTab = new CTabItem(tabFolder, SWT.NONE);
        licenseAgreementTab.setText("License Agreement");
        final Text licenseAgreementText = new Text(tabFolder, SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
        licenseAgreementTab.setControl(licenseAgreementText);
        licenseAgreementText.setFont(UiResourceManager.getInstance().getDefaultMonospaceFont(false));

        // Empty default: if the resource provider returns no URL for this key, the tab stays
        // blank.
        String licenseAgreement = "";
        final URL resourceURLAgreement = SwtResourceProviderAdapter.getInstance().getResourceUrl(ResourceProviderRegistry.ResourceType.TXT,
                LICENSE_AGREEMENT);
        if (resourceURLAgreement != null)
        {
            // try-with-resources closes the stream whether reading succeeds or throws.
            try (final InputStream is = resourceURLAgreement.openStream())
            {
                licenseAgreement = FileUtility.getFileContent(is);
            }
            catch (IOException ex)
            {
                LOGGER.error("Error reading license agreement", ex); //$NON-NLS-1$
                licenseAgreement = ExceptionUtility.collectFirstAndLast(ex);
            }
        }
        licenseAgreementText.setText(licenseAgreement);
        adjustBackgroundColor(licenseAgreementText);

        final CTabItem externalLicensesTab = new CTabItem(tabFolder, SWT.NONE);
        externalLicensesTab.setText("External Licenses");
        final Text externalLicensesText = new Text(tabFolder, SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
        externalLicensesTab.setControl(externalLicensesText);
        externalLicensesText.setFont(UiResourceManager.getInstance().getDefaultMonospaceFont(false));

        String externalLicenses = "";
        final URL resourceURLExternal = SwtResourceProviderAdapter.getInstance().getResourceUrl(ResourceProviderRegistry.ResourceType.TXT,
                EXTERNAL_LICENSES);
        if (resourceURLExternal != null)
        {
            try (final InputStream is = resourceURLExternal.openStream())
            {
                externalLicenses = FileUtility.getFileContent(is);
            }
            catch (IOException ex)
            {
                LOGGER.error("Error reading external licenses", ex); //$NON-NLS-1$
                externalLicenses = ExceptionUtility.collectFirstAndLast(ex);
            }
        }

        // Selects the requested tab only after all four tabs exist; CTabFolder ignores an index
        // outside 0 to 3 and leaves the selection as it is.
        tabFolder.setSelection(m_activeTab);
        externalLicensesText.setText(externalLicenses);
        adjustBackgroundColor(externalLicensesText);
    }

    private void adjustBackgroundColor(Control control)
    {
        assert control != null : "Parameter 'control' of method 'adjustBackgroundColor' must not be null"; //$NON-NLS-1$
        // Gives each panel and text field the resource manager's background color.
        control.setBackground(UiResourceManager.getInstance().getBackgroundColor());
    }

    @Override
    protected Control createButtonBar(Composite parent)
    {
        // After the base class builds the bar, OK is enabled explicitly when it exists, overriding
        // whatever state the base left it in.
        final Control control = super.createButtonBar(parent);
        if (getButton(IDialogConstants.OK_ID) != null)
        {
            getButton(IDialogConstants.OK_ID).setEnabled(true);
        }
        return control;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent)
    {
        // A single OK button, marked as the default.
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
    }
}
