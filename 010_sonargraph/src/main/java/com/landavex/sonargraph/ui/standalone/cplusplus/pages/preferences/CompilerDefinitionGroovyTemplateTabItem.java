/*
 * Defines an abstract tab for editing one Groovy template section of an installation compiler
 * definition. The template is edited on the left, the resolved output is shown on the right, and
 * errors are shown below. Each edit writes the whole text back into the modified definition under
 * m_sectionName and calls notifyChanges. Resolve Template builds a GroovyTemplateElement from the
 * current text, and the nested validator checks it. applyDeltaToWidgets loads text through the
 * subclass's getTemplateText and then resolves it. createTabItemContent must run first, because it
 * creates the widgets and listeners that every other method uses.
 */
package com.landavex.sonargraph.ui.standalone.cplusplus.pages.preferences;

import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.system.settings.ConfigurationLevel;
import com.landavex.sonargraph.core.model.system.settings.ISettingsCallback;
import com.landavex.sonargraph.foundation.utilities.Result;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CompilerOptions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.GroovyTemplateElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinitionBuilder;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinitionDelta;
import com.landavex.sonargraph.ui.standalone.base.dialog.ValidatingTabItemWidget;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Text;

abstract class CompilerDefinitionGroovyTemplateTabItem extends DefinitionTabItem<GroovyTemplateElement>
{

    /**
     * Pixel size hints for the template field; the resolved field gets a copy of the same hints.
     */
    private static final int HEIGHT_HINT = 200;
    private static final int WIDTH_HINT = 200;

    private final String m_introText;
    /**
     * Used both as the section key passed to processOptions and as the name of every
     * GroovyTemplateElement built here.
     */
    private final String m_sectionName;

    /**
     * These widgets stay null until createTabItemContent runs.
     */
    private Text m_textTemplate;
    private Text m_textResolved;
    private Text m_textError;
    private Button m_buttonResolve;

    /**
     * The listeners are kept in fields so removeListeners can detach the same instances that
     * addListeners attached.
     */
    private SelectionAdapter m_resolveTemplateAdapter;
    private ModifyListener m_modifyListenerTemplate;

    /**
     * The validator adds an error when the template carries an error message. It then looks up the
     * CompilerOptions child whose name matches the template in the parent compiler definition. If
     * no such child exists, only the template check applies. Otherwise any message from the
     * installation-level options validation is added as one error.
     */
    private static class GroovyTemplateValidator implements ValidatingTabItemWidget.IValidator<GroovyTemplateElement>
    {

        @Override
        public ValidationResult validate(final GroovyTemplateElement template)
        {
            assert template != null : "Parameter 'template' of method 'validate' must not be null";

            final ValidationResult result = new ValidationResult(true);
            if (template.getErrorMessage() != null)
            {
                result.addError("Groovy template contains errors");
            }

            final InstCompilerDefinition definition = template
                    .getParent(InstCompilerDefinition.class, new Class< ? >[0]);
            final CompilerOptions options = definition.getUniqueChild(new NameFilter(template.getName()),
                    CompilerOptions.class);
            if (options == null)
            {
                return result;
            }
            final Result optionsResult = options.validate(false, ConfigurationLevel.INSTALLATION);
            if (!optionsResult.getErrorMessage().isEmpty())
            {
                result.addError(optionsResult.getErrorMessage());
            }

            return result;
        }
    }

    public CompilerDefinitionGroovyTemplateTabItem(final String sectionName, final String title, final String introText,
            final TabFolder parent, final ISettingsCallback callback)
    {
        super(title, parent, new GroovyTemplateValidator(), null, callback);
        assert sectionName != null && sectionName.length() > 0 : "Parameter 'sectionName' of method 'GroovyTemplateItem' must not be empty";
        assert introText != null && introText.length() > 0 : "Parameter 'introText' of method 'GroovyTemplateItem' must not be empty";

        m_sectionName = sectionName;
        m_introText = introText;
    }

    @Override
    public Composite createTabItemContent(final TabFolder folder)
    {
        // Layout: a padded one-column container holds a horizontal sash (the left input pane and
        // the right resolved pane) above the bottom error pane.
        Composite container = new Composite(folder, SWT.NONE);
        GridLayout gridLayoutContainer = new GridLayout(1, true);
        gridLayoutContainer.marginTop = 4;
        gridLayoutContainer.marginBottom = 4;
        gridLayoutContainer.verticalSpacing = 0;
        gridLayoutContainer.marginWidth = 4;
        container.setLayout(gridLayoutContainer);
        container.setBackground(folder.getBackground());
        container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        SashForm sash = new SashForm(container, SWT.HORIZONTAL);
        sash.setSashWidth(5);
        GridLayout gridLayoutSash = new GridLayout(1, true);
        gridLayoutSash.marginTop = 4;
        gridLayoutSash.marginBottom = 0;
        gridLayoutSash.horizontalSpacing = 4;
        gridLayoutSash.verticalSpacing = 0;
        gridLayoutSash.marginWidth = 4;
        sash.setLayout(gridLayoutSash);
        sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // Left side: introduction & input field
        final Composite left = new Composite(sash, SWT.NONE);
        left.setLayout(SwtUtility.createSingleRootWidgetGridLayoutWithoutMargin());
        left.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        Label intro = new Label(left, SWT.NONE);
        intro.setText(m_introText);
        m_textTemplate = SwtUtility.createTextFieldForGridLayout(left, true, 0);
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        gridData.widthHint = WIDTH_HINT;
        gridData.heightHint = HEIGHT_HINT;
        m_textTemplate.setLayoutData(gridData);
        // The listener does nothing when there is no modified definition. Otherwise it replaces
        // the section's content with the full field text on every keystroke, then notifies.
        m_modifyListenerTemplate = new ModifyListener()
        {

            @Override
            public void modifyText(final ModifyEvent event)
            {
                final InstCompilerDefinition modified = getDelta().getModified();
                if (modified == null)
                {
                    return;
                }
                final InstCompilerDefinitionBuilder builder = new InstCompilerDefinitionBuilder(modified);
                builder.processOptions(m_sectionName, ((Text) event.getSource()).getText());
                notifyChanges();
            }
        };

        m_buttonResolve = new Button(left, SWT.NONE);
        m_buttonResolve.setText("Resolve Template");
        m_buttonResolve.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
        m_resolveTemplateAdapter = new SelectionAdapter()
        {

            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                resolveTemplateText();
            }
        };

        // Right side: resolved template
        final Composite right = new Composite(sash, SWT.NONE);
        right.setLayout(SwtUtility.createSingleRootWidgetGridLayoutWithoutMargin());
        Label resolved = new Label(right, SWT.NONE);
        resolved.setText("Resolved Template");
        m_textResolved = new Text(right, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER | SWT.H_SCROLL | SWT.READ_ONLY);
        // copyData gives the resolved field its own GridData with the same 200x200 hints, since
        // SWT controls must not share a layout-data instance.
        m_textResolved.setLayoutData(GridDataFactory.copyData(gridData));
        m_textResolved.setEditable(false);

        // Bottom: errors in template generation
        final Composite bottom = new Composite(container, SWT.NONE);
        bottom.setLayout(SwtUtility.createSingleRootWidgetGridLayoutWithoutMargin());
        bottom.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        Label error = new Label(bottom, SWT.NONE);
        error.setText("Error Info");
        m_textError = new Text(bottom, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER | SWT.H_SCROLL | SWT.READ_ONLY);
        GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
        // The error area is given a 50-pixel height hint.
        layoutData.heightHint = 50;
        m_textError.setLayoutData(layoutData);

        // Listeners are attached only after every widget they touch exists.
        addListeners();
        return container;
    }

    /**
     * Only the button and the template field change, because the resolved and error fields are
     * always read-only.
     */
    @Override
    public void setEnabled(final boolean isEnabled)
    {
        m_buttonResolve.setEnabled(isEnabled);
        m_textTemplate.setEditable(isEnabled);
    }

    /**
     * Resolves the entered template text and shows the resolved text and any error messages.
     */
    protected void resolveTemplateText()
    {
        // The element is built from the live field text, so resolving reflects unsaved edits. If
        // resolving sets an error message, it is wrapped at 70 columns with breaks at ':' and the
        // resolved text is cleared. That case also adds a validator error, so in the failure
        // branch the inner check is skipped and the wrapped message stays.
        final GroovyTemplateElement template = new GroovyTemplateElement(getDelta().getModified(), m_sectionName,
                m_textTemplate.getText());
        final String resolvedTemplateText = template.getResolvedText();
        if (template.getErrorMessage() != null)
        {
            final String wrapString = StringUtility.wrapString(template.getErrorMessage(), 70, new char[] { ':' });
            m_textError.setText(wrapString);
            m_textResolved.setText("");
        }

        final ValidationResult result = validate(template);
        if (result.isFailure())
        {
            // When validation fails without a template error, the validator's errors are joined
            // with line separators and the resolved text is still shown.
            if (template.getErrorMessage() == null)
            {
                m_textError.setText(StringUtility.concat(result.getErrors(), StringUtility.LINE_SEPARATOR));
                m_textResolved.setText(resolvedTemplateText);
            }
        }
        else
        {
            m_textResolved.setText(resolvedTemplateText);
            m_textError.setText("");
        }
    }

    protected Text getTemplateTextField()
    {
        return m_textTemplate;
    }

    @Override
    protected final void applyDeltaToWidgets(final InstCompilerDefinitionDelta delta)
    {
        assert delta != null : "Parameter 'delta' of method 'applyDeltaToWidgets' must not be null";

        // Without a modified definition the widgets keep their current content.
        final InstCompilerDefinition modified = delta.getModified();
        if (modified == null)
        {
            return;
        }
        final InstCompilerDefinitionBuilder builder = new InstCompilerDefinitionBuilder(modified);
        final String text = getTemplateText(builder);
        // If the modify listener is attached, setText raises a modify event, so this text is
        // written back into the definition and notifyChanges runs.
        getTemplateTextField().setText(text);
        resolveTemplateText();
    }

    /**
     * Returns the template text taken from the given builder.
     */
    protected abstract String getTemplateText(InstCompilerDefinitionBuilder builder);

    @Override
    public void clearWidgets()
    {
        // Only the template and resolved fields are cleared; the error field keeps its text.
        m_textTemplate.setText("");
        m_textResolved.setText("");
    }

    @Override
    public void addListeners()
    {
        m_buttonResolve.addSelectionListener(m_resolveTemplateAdapter);
        m_textTemplate.addModifyListener(m_modifyListenerTemplate);
    }

    @Override
    public void removeListeners()
    {
        // Each widget is checked for disposal first, because SWT throws when a listener is removed
        // from a disposed widget.
        if (!m_buttonResolve.isDisposed())
        {
            m_buttonResolve.removeSelectionListener(m_resolveTemplateAdapter);
        }
        if (!m_textTemplate.isDisposed())
        {
            m_textTemplate.removeModifyListener(m_modifyListenerTemplate);
        }
    }
}
