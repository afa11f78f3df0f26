/*
 * Switches a workbench decorator, identified by a fixed id, on or off through the Eclipse 3.x
 * IDecoratorManager. One instance is created for injection and keeps the injected UISynchronize.
 * Each change runs synchronously on the UI thread, and nothing happens when the workbench is not
 * running. Failures to change the decorator state are logged, not thrown.
 */
package com.landavex.sonargraph.ide.eclipse.e3;

import jakarta.inject.Inject;
import jakarta.inject.Singleton;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.e4.core.di.annotations.Creatable;
import org.eclipse.e4.ui.di.UISynchronize;
import org.eclipse.ui.IDecoratorManager;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Creatable
@Singleton
public final class E3DecoratorManager
{
    private static final Logger LOGGER = LoggerFactory.getLogger(E3DecoratorManager.class);

    /**
     * Set only by the constructor; both enable and disable assert that it is non-null.
     */
    UISynchronize m_uiSynchronize;

    @Inject
    public E3DecoratorManager(UISynchronize uiSynchronize)
    {
        m_uiSynchronize = uiSynchronize;
    }

    public void enable()
    {
        assert m_uiSynchronize != null : "Field 'm_uiSynchronize' in method 'enable' must be injected";

        if (PlatformUI.isWorkbenchRunning())
        {
            IDecoratorManager decoratorManager = PlatformUI.getWorkbench().getDecoratorManager();
            // syncExec blocks the caller until the UI thread has applied the change. Here the
            // decorator is enabled first and then updated, so the refresh runs with the decorator
            // active.
            m_uiSynchronize.syncExec(() -> {
                try
                {
                    decoratorManager.setEnabled("com.landavex.sonargraph.ide.eclipse.sonargraphDecorator", true);
                    decoratorManager.update("com.landavex.sonargraph.ide.eclipse.sonargraphDecorator");
                }
                catch (CoreException ce)
                {
                    LOGGER.error("Failed to enable Sonargraph decorator", ce);
                }
            });
        }
    }

    public void disable()
    {
        assert m_uiSynchronize != null : "Field 'm_uiSynchronize' in method 'disable' must be injected";

        if (PlatformUI.isWorkbenchRunning())
        {
            IDecoratorManager decoratorManager = PlatformUI.getWorkbench().getDecoratorManager();
            m_uiSynchronize.syncExec(() -> {
                try
                {
                    // The order is reversed from enable: update runs while the decorator is still
                    // enabled, and only then is it switched off.
                    decoratorManager.update("com.landavex.sonargraph.ide.eclipse.sonargraphDecorator");
                    decoratorManager.setEnabled("com.landavex.sonargraph.ide.eclipse.sonargraphDecorator", false);
                }
                catch (CoreException ce)
                {
                    LOGGER.error("Failed to disable Sonargraph decorator", ce);
                }
            });
        }
    }
}
