/*
 * Backs a toggle menu item whose checked state is kept in the preference
 * "RenewLicenseTicketAutomatically". The preference value is injected into a static field, which
 * isActive reads without needing a handler instance. postConstruct sets the menu item to that
 * value, and execute takes the item's selection and writes it back to the preferences and flushes
 * them. The command is enabled only with an initialized plugin that has an open system.
 */
package com.landavex.sonargraph.ide.eclipse.commandhandler;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.ide.eclipse.model.E4ModelUtil;
import com.landavex.sonargraph.ide.eclipse.model.ISonargraphEclipsePlugin;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;

import jakarta.annotation.PostConstruct;
import jakarta.inject.Inject;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.di.extensions.Preference;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledItem;
import org.eclipse.e4.ui.model.application.ui.menu.MItem;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.osgi.service.prefs.BackingStoreException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RenewLicenseTicketAutomaticallyHandler extends CommandHandler
{
    private static final Logger LOGGER = LoggerFactory.getLogger(RenewLicenseTicketAutomaticallyHandler.class);

    /**
     * postConstruct uses this id to find the menu item in the application model.
     */
    public static final String ITEM_ID = "com.landavex.sonargraph.ide.eclipse.handledmenuitem.renewlicenseticketautomatically";

    /**
     * Static so that isActive can report the setting without a handler instance; its value comes
     * only from injection of the preference.
     */
    @Inject
    @Preference("RenewLicenseTicketAutomatically")
    private static boolean s_renewAutomatically;

    @Inject
    @Preference
    private IEclipsePreferences m_preferences;

    public static boolean isActive()
    {
        return s_renewAutomatically;
    }

    /**
     * Makes the menu check mark match the stored preference; if no item with ITEM_ID is found,
     * nothing is changed.
     */
    @PostConstruct
    public void postConstruct(MApplication application, EModelService modelService)
    {
        final MItem renewItem = E4ModelUtil.findSonargraphItem(application, modelService, ITEM_ID);
        if (renewItem != null)
        {
            renewItem.setSelected(s_renewAutomatically);
        }
    }

    @Execute
    public void execute(MHandledItem handledItem)
    {
        // The item's current selection is taken as the new setting, so the stored value follows
        // what the menu shows.
        final boolean selected = handledItem.isSelected();
        save(selected);
    }

    private void save(boolean selected)
    {
        // The same key as in the injected preference is used, so the stored value is read back
        // into s_renewAutomatically.
        m_preferences.putBoolean("RenewLicenseTicketAutomatically", selected);
        try
        {
            // flush writes the preferences to their backing store; if that fails, only a warning
            // is logged and no error reaches the user.
            m_preferences.flush();
        }
        catch (final BackingStoreException bse)
        {
            LOGGER.warn("Could not save RenewLicenseTicketAutomatically", bse);
        }
    }

    @CanExecute
    public boolean canExecute(@Optional ISonargraphEclipsePlugin plugin)
    {
        if (plugin != null && plugin.isInitialized())
        {
            final ISoftwareSystemProvider systemProvider = plugin.getSoftwareSystemProvider();
            if (systemProvider.hasSoftwareSystem())
            {
                return true;
            }
        }

        return false;
    }
}
