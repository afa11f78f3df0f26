/*
 * Displays a license read-only in a scrollable two-column grid of labelled fields inside a titled
 * group. The constructor creates one label and one non-editable validating text for each license
 * property except four excluded ones, and keeps them in a map keyed by property. show stores the
 * license, fills those fields and appends one label/text row per licensed language, first
 * disposing the language rows added by the previous call; it then recomputes the scroll area's
 * minimum size. Each field's validator reads the stored license back through getSonargraphLicense
 * to mark that property's validation error.
 */
package com.landavex.sonargraph.ui.swt.license;

import com.landavex.sonargraph.core.command.common.SonargraphLicense;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.NumberUtility;
import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextOrComboWidget;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextWidget;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public final class LicenseInfoWidget extends Composite implements LicensePropertyValidator.ILicenseAccess, ValidatingTextOrComboWidget.IConsumer
{
    private static final String LICENSE_DETAILS = "License Details";
    private static final String SEPARATOR = ",";

    /**
     * Holds entries only for properties that are not excluded, so show gets null for the excluded
     * ones and skips them.
     */
    private final Map<SonargraphLicense.Property, ValidatingTextWidget> m_propertyToWidget = new HashMap<>();
    /**
     * The label and text pairs appended by the last call to show, kept so the next call can
     * dispose them before adding new ones.
     */
    private final List<Control> m_languageRelatedControls = new ArrayList<>(5);

    private final Group m_group;
    private final ScrolledComposite m_scrolledComposite;
    private final Composite m_propertiesComposite;
    /**
     * Properties that get no row; show still reads their values but finds no widget to put them
     * in.
     */
    private final EnumSet<SonargraphLicense.Property> m_ignoredProperties = EnumSet.of(SonargraphLicense.Property.HEART_BEAT_SECONDS,
            SonargraphLicense.Property.TICKET_ID, SonargraphLicense.Property.TICKET_MAGIC, SonargraphLicense.Property.COPYRIGHT);

    /**
     * Null until show is given a license, and null again after show is called with null; the
     * validators then report no error.
     */
    private SonargraphLicense m_currentlyShownLicense;

    public LicenseInfoWidget(Composite parent)
    {
        super(parent, SWT.NONE);

        setLayout(new FillLayout());

        m_group = new Group(this, SWT.NONE);
        m_group.setText(LICENSE_DETAILS);
        m_group.setLayout(new FillLayout());

        m_scrolledComposite = new ScrolledComposite(m_group, SWT.H_SCROLL | SWT.V_SCROLL);

        m_propertiesComposite = new Composite(m_scrolledComposite, SWT.NONE);
        // Two columns so each label and its field share a row; creating the label before its text
        // keeps every pair aligned.
        GridLayout layout = new GridLayout(2, false);
        layout.marginTop = 1;
        layout.marginBottom = 1;
        layout.marginLeft = 1;
        layout.marginRight = 1;
        layout.marginHeight = 1;
        layout.marginWidth = 1;
        layout.verticalSpacing = 1;
        layout.horizontalSpacing = 1;
        m_propertiesComposite.setLayout(layout);

        // Rows appear in the declaration order of the property enum.
        for (final SonargraphLicense.Property nextProperty : SonargraphLicense.Property.values())
        {
            if (!m_ignoredProperties.contains(nextProperty))
            {
                final Label nextLabel = new Label(m_propertiesComposite, SWT.RIGHT);
                if (nextProperty == SonargraphLicense.Property.LOGIN)
                {
                    // Shows the operating system user name next to the property name so the
                    // licensed login can be compared with the current one.
                    nextLabel.setText(String.format("%s (current '%s'): ", nextProperty.getPresentationName(), Platform.getUserName()));
                }
                else
                {
                    nextLabel.setText(nextProperty.getPresentationName() + ": ");
                }

                // This widget serves both as the license access for the validator and as the
                // consumer, whose setText does nothing.
                final ValidatingTextWidget nextValidatingTextWidget = new ValidatingTextWidget(m_propertiesComposite, new LicensePropertyValidator(
                        this, nextProperty), this);
                nextValidatingTextWidget.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
                m_propertyToWidget.put(nextProperty, nextValidatingTextWidget);
                // Fields are display only; values arrive through show.
                nextValidatingTextWidget.setEditable(false);
            }
        }
        m_scrolledComposite.setContent(m_propertiesComposite);
        // The grid's preferred size becomes the scroll area's minimum, so scrollbars appear only
        // when the group is smaller than that.
        final Point size = m_propertiesComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        m_scrolledComposite.setMinSize(size.x, size.y);

        // With expansion on, the content stretches to fill the scroll area whenever the area is
        // larger than the minimum size.
        m_scrolledComposite.setExpandHorizontal(true);
        m_scrolledComposite.setExpandVertical(true);
    }

    /**
     * additionalText must not be null and is appended to the group title; a null license clears
     * the fields, and a null provider omits the used amount.
     */
    public void show(SonargraphLicense license, String additionalText, ISoftwareSystemProvider provider)
    {
        assert additionalText != null : "Parameter 'additionalText' of method 'show' must not be null";
        // Without this dispose, language rows from earlier calls would accumulate at the end of
        // the grid.
        for (final Control nextControl : m_languageRelatedControls)
        {
            nextControl.dispose();
        }
        m_languageRelatedControls.clear();
        // Stored before the fields are filled; the validators query it through
        // getSonargraphLicense.
        m_currentlyShownLicense = license;

        if (m_currentlyShownLicense != null)
        {
            for (final SonargraphLicense.Property nextProperty : SonargraphLicense.Property.values())
            {
                String nextValue = m_currentlyShownLicense.getValue(nextProperty);
                // Adds a space after each comma so lists wrap and read better, e.g. "A,B,C"
                // becomes "A, B, C"; replaceAll takes a regex, in which a comma is literal.
                if (nextValue != null && nextValue.contains(SEPARATOR))
                {
                    nextValue = nextValue.replaceAll(SEPARATOR, SEPARATOR + " ");
                }

                final ValidatingTextWidget nextValidatingTextWidget = m_propertyToWidget.get(nextProperty);
                if (nextValidatingTextWidget != null)
                {
                    // A property with no value is shown as an empty field.
                    nextValidatingTextWidget.setText(nextValue == null ? "" : nextValue);
                }
            }

            final Set<Language> licensedLanguages = m_currentlyShownLicense.getLicensedLanguages();
            // Each language adds a label and a read-only text at the end of the grid, after the
            // property rows.
            for (final Language nextLicensedLanguage : licensedLanguages)
            {
                final Label languages = new Label(m_propertiesComposite, SWT.RIGHT);
                m_languageRelatedControls.add(languages);
                final Text text = SwtUtility.createTextFieldForGridLayout(m_propertiesComposite, false, SWT.NONE);
                m_languageRelatedControls.add(text);

                final String sizeUnit = nextLicensedLanguage.getSizeUnit();
                final StringBuilder builder = new StringBuilder();
                builder.append(m_currentlyShownLicense.getLicensedSizePresentationName(nextLicensedLanguage));
                builder.append(" '");
                builder.append(sizeUnit);
                builder.append("' available");
                // The text reads "<licensed size> '<unit>' available", followed by " (<formatted
                // used size> used)" when a provider is given.
                if (provider != null)
                {
                    builder.append(" (");
                    builder.append(NumberUtility.format(provider.getUsedSize(nextLicensedLanguage)));
                    builder.append(" used)");
                }

                languages.setText(nextLicensedLanguage.getPresentationName() + ": ");
                text.setText(builder.toString());
            }
        }
        else
        {
            // Only the property fields need clearing; the language rows were already disposed
            // above.
            for (final ValidatingTextWidget nextValidatingTextWidget : m_propertyToWidget.values())
            {
                nextValidatingTextWidget.setText("");
            }
        }
        m_group.setText(LICENSE_DETAILS + " " + additionalText);

        // Rows may have been added or removed and texts changed, so layout and minimum size are
        // recomputed before the scroll area and group lay out again.
        m_propertiesComposite.layout(true);
        final Point size = m_propertiesComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        m_scrolledComposite.setMinSize(size.x, size.y);
        m_scrolledComposite.layout(true);
        m_group.layout(true);
    }

    @Override
    public SonargraphLicense getSonargraphLicense()
    {
        return m_currentlyShownLicense;
    }

    @Override
    public void setText(ValidatingTextOrComboWidget source, String input, boolean inputModified)
    {
        // Nothing to do
    }
}
