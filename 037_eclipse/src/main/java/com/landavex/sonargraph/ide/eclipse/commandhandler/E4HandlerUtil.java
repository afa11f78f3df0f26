/*
 * Helpers for the Eclipse 4 application model. One brings a view part to the front and returns its
 * implementation object, typed to the class the caller expects. The other searches the whole model
 * for handlers that belong to this plug-in and can be invoked without arguments. Both methods are
 * static and use no shared state apart from a logger.
 */
package com.landavex.sonargraph.ide.eclipse.commandhandler;

import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.common.IViewId;

import java.util.List;

import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.MApplicationElement;
import org.eclipse.e4.ui.model.application.commands.MCommand;
import org.eclipse.e4.ui.model.application.commands.MCommandParameter;
import org.eclipse.e4.ui.model.application.commands.MHandler;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.Selector;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("rawtypes")
public final class E4HandlerUtil
{
    private static final Logger LOGGER = LoggerFactory.getLogger(E4HandlerUtil.class);
    /**
     * A handler element id must begin with this string for the handler to count as this plug-in's
     * own; handlers contributed by other bundles are ignored.
     */
    private static final String BUNDLE_PREFIX = "com.landavex.sonargraph.ide.eclipse";

    private E4HandlerUtil()
    {
    }

    /**
     * Activates the part registered under the view id and returns its object only when that object
     * is an instance of clazz. It returns null when the part service yields no part, when the part
     * has no object yet, or when the object has another type.
     */
    public static <T extends IWorkbenchView> T showView(final EPartService partService, final IViewId viewId, final Class<T> clazz)
    {
        assert partService != null : "Parameter 'partService' of method 'showView' must not be null";
        assert viewId != null : "Parameter 'viewId' of method 'showView' must not be null";
        assert clazz != null : "Parameter 'clazz' of method 'showView' must not be null";

        final MPart part = partService.showPart(viewId.getId(), EPartService.PartState.ACTIVATE);
        if (part != null)
        {
            final Object object = part.getObject();
            // This runtime type check is what lets the unchecked cast below hold at run time, so
            // callers never receive an object of the wrong class.
            if (object != null && clazz.isAssignableFrom(object.getClass()))
            {
                @SuppressWarnings("unchecked")
                final T result = (T) object;
                return result;
            }
        }

        return null;
    }

    /**
     * Searches the entire model, not just the active window, and keeps a handler only if its id
     * has the bundle prefix, its object is a CommandHandler, it has a command, and that command
     * declares no parameters.
     */
    @SuppressWarnings("unchecked")
    public static List<MHandler> findSonargraphHandlers(final EModelService modelService, final MApplication application)
    {
        return modelService.findElements(application, MHandler.class, EModelService.ANYWHERE, new Selector()
        {
            @Override
            public boolean select(final MApplicationElement element)
            {
                if (element instanceof MHandler)
                {
                    final MHandler nextHandler = (MHandler) element;

                    if (nextHandler.getElementId().startsWith(BUNDLE_PREFIX))
                    {
                        final Object nextAssociated = nextHandler.getObject();
                        if (nextAssociated instanceof CommandHandler)
                        {
                            final MCommand nextModelCommand = nextHandler.getCommand();
                            if (nextModelCommand != null)
                            {
                                final List<MCommandParameter> nextModelCommandParameters = nextModelCommand.getParameters();

                                // A command with parameters is logged as unsupported for context
                                // menu contributors and left out of the result; for example, a
                                // command declaring one parameter causes a warning and its handler
                                // is excluded.
                                if (nextModelCommandParameters.isEmpty())
                                {
                                    return true;
                                }
                                else
                                {
                                    LOGGER.warn("Context menu contributors not supported for commands with parameters: "
                                            + nextModelCommand.getElementId());
                                }
                            }
                        }
                    }
                }

                // Any element that fails one of the checks above reaches this line and is
                // excluded.
                return false;
            }
        });
    }
}
