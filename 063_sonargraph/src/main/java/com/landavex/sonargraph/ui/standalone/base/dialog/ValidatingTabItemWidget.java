/*
 * Base for a tab in a TabFolder whose content is validated as a whole: the constructor creates the
 * TabItem, createWidgets asks the subclass for the content control, and subclasses call validate
 * with their edited object. validate runs the supplied validator, marks the tab header with an
 * image and tooltip, and forwards the result to an optional consumer. createWidgets should run
 * before validate, because the header image and tooltip only change once the tab has a control.
 */
package com.landavex.sonargraph.ui.standalone.base.dialog;

import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.ValidatingWidget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public abstract class ValidatingTabItemWidget<T> extends ValidatingWidget
{
    public interface IValidator<T>
    {
        ValidationResult validate(T object);
    }

    public interface IConsumer
    {
        void notify(ValidationResult result);
    }

    private final TabItem m_tabItem;
    private final IValidator<T> m_validator;
    private final IConsumer m_consumer;
    private final TabFolder m_tabFolder;

    /**
     * The consumer may be null; the validator is called on every validate call.
     */
    public ValidatingTabItemWidget(TabFolder parent, String title, IValidator<T> validator, IConsumer consumer)
    {
        super(parent);

        assert title != null && title.length() > 0 : "Parameter 'title' of method 'DefinitionTabItem' must not be empty";
        assert parent != null : "Parameter 'parent' of method 'DefinitionTabItem' must not be null";

        m_tabFolder = parent;
        m_tabItem = new TabItem(m_tabFolder, SWT.NONE);
        m_tabItem.setText(title);
        m_validator = validator;
        m_consumer = consumer;
    }

    public void createWidgets()
    {
        m_tabItem.setControl(createTabItemContent(m_tabFolder));
    }

    protected abstract Control createTabItemContent(TabFolder folder);

    protected final TabItem getTabItem()
    {
        return m_tabItem;
    }

    /**
     * Returns the result as well, so callers can react beyond the tab decoration.
     */
    protected final ValidationResult validate(T newObject)
    {
        final ValidationResult result = m_validator.validate(newObject);

        updateDecoration(m_tabItem.getControl(), result);

        if (m_consumer != null)
        {
            m_consumer.notify(result);
        }
        return result;
    }

    /**
     * Decorates the tab header instead of the control. A non-null description shows a warning icon
     * when the result still succeeded and an error icon otherwise; a null description removes the
     * icon and tooltip. Nothing happens once the tab item or its folder is disposed, and the
     * folder is redrawn so the header updates at once.
     */
    @Override
    protected void updateDecoration(final Control control, ValidationResult result)
    {
        final String decorationDescriptionText = getDecorationDescriptionText(result);
        if (!m_tabItem.isDisposed() && !m_tabItem.getParent().isDisposed())
        {
            if (decorationDescriptionText != null)
            {
                if (control != null)
                {
                    if (result.isSuccess())
                    {
                        m_tabItem.setImage(UiResourceManager.getInstance().getImage("WarningMarker"));
                    }
                    else
                    {
                        m_tabItem.setImage(UiResourceManager.getInstance().getImage("ErrorMarker"));
                    }
                    m_tabItem.setToolTipText(decorationDescriptionText);
                }
            }
            else
            {
                if (control != null)
                {
                    m_tabItem.setImage(null);
                    m_tabItem.setToolTipText(null);
                }
            }
            m_tabItem.getParent().redraw();
            finishUpdateDecoration();
        }
    }

    /**
     * Helper for subclasses: a grid container with the given column count that fills the folder
     * and takes its background colour.
     */
    protected Composite createContainer(TabFolder folder, int columns)
    {
        final Composite container = new Composite(folder, SWT.NONE);
        final Layout layout = SwtUtility.createMultipleRootWidgetGridLayoutWithMargin(columns, false);
        container.setLayout(layout);
        container.setBackground(folder.getBackground());

        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        container.setLayoutData(gd);

        return container;
    }
}
