/*
 * Base class for tab pages that edit one installation compiler definition delta and report through
 * the settings callback whether that delta is modified. Subclasses supply clearWidgets,
 * applyDeltaToWidgets and the methods that add and remove listeners. clear and setDelta wrap
 * widget updates between removeListeners and addListeners, so filling widgets from code does not
 * trigger the subclass listeners. Listeners are also removed when the widget is disposed.
 */
package com.landavex.sonargraph.ui.standalone.cplusplus.pages.preferences;

import com.landavex.sonargraph.core.model.system.settings.ISettingsCallback;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinitionDelta;
import com.landavex.sonargraph.ui.standalone.base.dialog.ValidatingTabItemWidget;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.TabFolder;

abstract class DefinitionTabItem<T> extends ValidatingTabItemWidget<T> implements DisposeListener
{
    private InstCompilerDefinitionDelta m_delta;
    private ISettingsCallback m_callback;

    public DefinitionTabItem(final String title, final TabFolder parent, final ValidatingTabItemWidget.IValidator<T> validator,
            final ValidatingTabItemWidget.IConsumer consumer, final ISettingsCallback callback)
    {
        super(parent, title, validator, consumer);
        assert callback != null : "Parameter 'callback' of method 'DefinitionTabItem' must not be null";
        m_callback = callback;
        addDisposeListener(this);
    }

    public abstract void clearWidgets();

    public final void clear()
    {
        removeListeners();
        clearWidgets();
        addListeners();
    }

    @Override
    public abstract void setEnabled(boolean enabled);

    public void setDelta(final InstCompilerDefinitionDelta delta)
    {
        m_delta = delta;
        removeListeners();
        applyDeltaToWidgets(delta);
        addListeners();
    }

    protected abstract void applyDeltaToWidgets(InstCompilerDefinitionDelta delta);

    /**
     * Requires setDelta to have been called first; otherwise m_delta is null.
     */
    protected final void notifyChanges()
    {
        m_callback.notifyModification(m_delta.isModified());
    }

    protected final InstCompilerDefinitionDelta getDelta()
    {
        return m_delta;
    }

    public abstract void removeListeners();

    public abstract void addListeners();

    @Override
    public final void dispose()
    {
        super.dispose();
    }

    @Override
    public void widgetDisposed(final DisposeEvent e)
    {
        removeListeners();
    }
}
