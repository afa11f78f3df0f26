/*
 * Static helpers for an Eclipse 4 RCP application: they find the install directory and the
 * executable and .ini file inside it, find the workspace .metadata directory, and search, create
 * and show parts in the e4 application model. Model lookups take EModelService and MApplication
 * from the given IEclipseContext, and return null or an empty list when either is missing. Views
 * come in two kinds, chosen by the ALLOWS_MULTIPLE_INSTANCES property of IViewId. Single-instance
 * views are found by element id alone. Multi-instance views are told apart by a secondary id kept
 * on the IWorkbenchView object behind each MPart. Every show request goes through the private
 * showPart overloads, which log and return null instead of throwing.
 */
package com.landavex.sonargraph.ui.swt.base.view;

import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;
import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.ui.swt.common.IViewId;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.MApplicationElement;
import org.eclipse.e4.ui.model.application.ui.MElementContainer;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.e4.ui.workbench.Selector;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("restriction")
public final class RcpUtility
{
    private static final Logger LOGGER = LoggerFactory.getLogger(RcpUtility.class);
    /**
     * Returned by getInstallationDirectoryPath whenever the real directory cannot be worked out,
     * so callers get a marker string instead of null.
     */
    public static final String INSTALLDIR_PLACE_HOLDER = "<installdir>";
    /**
     * Element ids of the two part stacks that createView can put a new multi-instance part into;
     * the right-top one is used only when the view id has OPEN_IN_PART_STACK_RIGHT_TOP.
     */
    private static final String PART_STACK_MIDDLE_TOP = "com.landavex.sonargraph.standalone.partstack.middleTop";
    private static final String PART_STACK_RIGHT_TOP = "com.landavex.sonargraph.standalone.partstack.rightTop";

    private RcpUtility()
    {
    }

    /**
     * Builds the executable path under the install directory; the file is not checked for
     * existence.
     */
    public static TFile getSonargraphExecutable() throws IOException
    {
        final String installationDirectoryPath = getInstallationDirectoryPath();
        TFile installationDirectory = new TFile(installationDirectoryPath);
        LOGGER.info("Installation directory is {}", installationDirectory);

        final TFile executable;
        // On macOS the install directory is the application bundle, so the binary lies two levels
        // down under Contents/MacOS; on other platforms it lies directly in the install directory.
        if (Platform.isMac())
        {
            executable = new TFile(installationDirectory, "Contents/MacOS/Sonargraph");
        }
        else
        {
            executable = new TFile(installationDirectory, "Sonargraph");
        }

        return executable;
    }

    /**
     * Same layout rule as getSonargraphExecutable: on macOS the .ini file sits under
     * Contents/Eclipse inside the bundle, elsewhere next to the executable.
     */
    public static TFile getSonargraphIni() throws IOException
    {
        final String installationDirectoryPath = getInstallationDirectoryPath();
        TFile installationDirectory = new TFile(installationDirectoryPath);

        final TFile ini;
        if (Platform.isMac())
        {
            ini = new TFile(installationDirectory, "Contents/Eclipse/Sonargraph.ini");
        }
        else
        {
            ini = new TFile(installationDirectory, "Sonargraph.ini");
        }
        LOGGER.info("Sonargraph.ini is {}", ini);
        return ini;
    }

    /**
     * Resolves the platform base location through FileLocator; an IOException from that call
     * reaches the caller, while URL or URI syntax errors give the placeholder.
     */
    public static String getInstallationDirectoryPath() throws IOException
    {
        try
        {
            URL installationDirectoryURL = FileLocator.resolve(new URI("platform:/base/").toURL());
            // On macOS the platform base is the Eclipse directory inside the bundle, so the code
            // walks two parents up; for example /Applications/App.app/Contents/Eclipse/ gives
            // Contents and then /Applications/App.app.
            if (Platform.isMac())
            {
                TFile eclipseDirectory = new TFile(installationDirectoryURL.getPath());
                if (eclipseDirectory.exists())
                {
                    TFile contentsDirectory = eclipseDirectory.getParentFile();
                    if ((contentsDirectory != null) && contentsDirectory.exists())
                    {
                        TFile sonargraphAppDirectory = contentsDirectory.getParentFile();
                        if ((sonargraphAppDirectory != null) && sonargraphAppDirectory.exists())
                        {
                            return sonargraphAppDirectory.getAbsolutePath();
                        }

                        // Any missing level (base, Contents or bundle directory) ends in the
                        // placeholder rather than a partial path.
                        return INSTALLDIR_PLACE_HOLDER;
                    }
                }
                return INSTALLDIR_PLACE_HOLDER;
            }
            // On other platforms the resolved URL path is returned as is, which may keep a
            // trailing slash.
            return installationDirectoryURL.getPath();
        }
        catch (MalformedURLException | URISyntaxException e)
        {
            // The assertion stops development runs at once, while production runs log a warning
            // and go on with the placeholder.
            assert false : "Cannot resolve installationDirectory: " + e.getMessage();
            LOGGER.warn("Malformed URL {}", "platform:/base/");
            return INSTALLDIR_PLACE_HOLDER;
        }
    }

    /**
     * Returns the workspace root location with "/.metadata" added, or null when the root has no
     * location or when any Throwable is raised while reading it.
     */
    public static String getRcpWorkspaceMetaDataDirectoryPath()
    {
        try
        {
            final IWorkspace workspace = ResourcesPlugin.getWorkspace();
            final IPath path = workspace.getRoot().getLocation();
            if (path != null)
            {
                return path.toString() + "/" + ".metadata";
            }
            LOGGER.error("Unable to determine RCP workspace meta data directory. Workspace root has no location.");
            return null;
        }
        catch (Throwable t)
        {
            // Catching Throwable means that an unavailable workspace plugin gives null and a log
            // entry instead of an error.
            LOGGER.error("Unable to determine RCP workspace meta data directory", t);
            return null;
        }
    }

    /**
     * Unlike getRcpWorkspaceMetaDataDirectoryPath, this variant has no null or exception handling
     * around the root location.
     */
    public static TFile getRcpWorkspaceMetaDataDirectory()
    {
        final IWorkspace workspace = ResourcesPlugin.getWorkspace();
        final TFile workspaceDirectory = new TFile(workspace.getRoot().getLocation().toFile());
        return new TFile(workspaceDirectory, ".metadata");
    }

    /**
     * Strict form used by showSingleInstancePart: an object of any other type fails the assertion,
     * or the cast when assertions are off; a part not yet rendered gives null.
     */
    private static IWorkbenchView getWorkbenchView(MPart part)
    {
        assert part != null : "Parameter 'part' of method 'getWorkbenchView' must not be null";
        final Object associatedObject = part.getObject();

        if (associatedObject != null)
        {
            // The null check above makes the null part of this assertion always true, so only the
            // type is really checked.
            assert associatedObject != null && associatedObject instanceof IWorkbenchView : "Unexpected class in method 'getWorkbenchView': "
                    + associatedObject;

            return (IWorkbenchView)associatedObject;
        }

        return null;
    }

    /**
     * Lenient form: returns null both for an unrendered part and for an object that is not
     * assignable to clazz, so callers can test for a specific view subtype.
     */
    public static <T extends IWorkbenchView> T getWorkbenchView(MPart part, Class<T> clazz)
    {
        assert part != null : "Parameter 'part' of method 'getWorkbenchViewFromMPart' must not be null";

        assert clazz != null : "Parameter 'clazz' of method 'getWorkbenchViewFromMPart' must not be null";

        final Object object = part.getObject();
        if (object == null)
        {
            return null;
        }

        if (clazz.isAssignableFrom(object.getClass()))
        {
            return (T)object;
        }
        return null;
    }

    /**
     * Returns the single element with this id and class, or null when there is no model service,
     * no root, no match or more than one match; with assertions on, more than one match fails.
     */
    public static <T> T findUniqueModelElement(IEclipseContext eclipseContext, MUIElement rootElement, String elementId, Class<T> clazz)
    {
        assert eclipseContext != null : "Parameter 'eclipseContext' of method 'getSingleModelElementById' must not be null";

        assert elementId != null : "Parameter 'elementId' of method 'getSingleModelElement' must not be null";

        assert clazz != null : "Parameter 'clazz' of method 'getSingleModelElement' must not be null";

        final EModelService modelService = eclipseContext.get(EModelService.class);
        if (modelService != null)
        {
            final MUIElement rootElementToUse;
            // A null root means the search covers the whole application model taken from the
            // context.
            if (rootElement == null)
            {
                rootElementToUse = eclipseContext.get(MApplication.class);
            }
            else
            {
                rootElementToUse = rootElement;
            }

            if (rootElementToUse != null)
            {
                List<T> elements = modelService.findElements(rootElementToUse, elementId, clazz, null);
                if (elements.size() == 1)
                {
                    return elements.get(0);
                }
                // Reached with zero or with several matches; only the several-matches case fails
                // the assertion, and both fall through to null.
                assert elements.size() == 0 : "Found more than one element with id " + elementId + " in the application model";
            }
        }
        return null;
    }

    /**
     * Same root handling as findUniqueModelElement, but returns every match; the empty fallback
     * list is immutable, so callers must not add to it.
     */
    public static <T> List<T> findModelElements(IEclipseContext eclipseContext, MUIElement rootElement, String elementId, Class<T> clazz)
    {
        assert eclipseContext != null : "Parameter 'eclipseContext' of method 'findModelElements' must not be null";

        assert elementId != null : "Parameter 'elementId' of method 'findModelElements' must not be null";

        assert clazz != null : "Parameter 'clazz' of method 'findModelElements' must not be null";

        final EModelService modelService = eclipseContext.get(EModelService.class);
        if (modelService != null)
        {
            final MUIElement rootElementToUse;
            if (rootElement == null)
            {
                rootElementToUse = eclipseContext.get(MApplication.class);
            }
            else
            {
                rootElementToUse = rootElement;
            }

            if (rootElementToUse != null)
            {
                return modelService.findElements(rootElementToUse, elementId, clazz, null);
            }
        }
        return Collections.emptyList();
    }

    /**
     * Passes a null element id to EModelService.findElements, so every element of the given class
     * under the root matches.
     */
    public static <T> List<T> findModelElements(IEclipseContext eclipseContext, MUIElement rootElement, Class<T> clazz)
    {
        assert eclipseContext != null : "Parameter 'eclipseContext' of method 'getSingleModelElementById' must not be null";

        assert clazz != null : "Parameter 'clazz' of method 'getSingleModelElement' must not be null";

        final EModelService modelService = eclipseContext.get(EModelService.class);
        if (modelService != null)
        {
            final MUIElement rootElementToUse;
            if (rootElement == null)
            {
                rootElementToUse = eclipseContext.get(MApplication.class);
            }
            else
            {
                rootElementToUse = rootElement;
            }

            if (rootElementToUse != null)
            {
                return modelService.findElements(rootElementToUse, null, clazz, null);
            }
        }
        return Collections.emptyList();
    }

    /**
     * Wraps EPartService.showPart so that any failure is logged with its full cause chain and
     * turns into a null return that callers already handle.
     */
    private static MPart showPart(EPartService partService, MPart part, EPartService.PartState partState)
    {
        assert partService != null : "Parameter 'partService' of method 'showPart' must not be null";
        assert part != null : "Parameter 'part' of method 'showPart' must not be null";
        assert partService != null : "Parameter 'partService' of method 'showPart' must not be null";

        try
        {
            return partService.showPart(part, partState);
        }
        catch (Throwable t)
        {
            LOGGER.warn("Unable to show part: " + part + "/" + partState + "\n" + ExceptionUtility.collectAll(t));
        }
        return null;
    }

    /**
     * Id-based variant used for single-instance views: the part service finds the part by id
     * itself.
     */
    private static MPart showPart(EPartService partService, String partId, EPartService.PartState partState)
    {
        assert partService != null : "Parameter 'partService' of method 'showPart' must not be null";

        assert partId != null && partId.length() > 0 : "Parameter 'partId' of method 'showPart' must not be empty";

        assert partService != null : "Parameter 'partService' of method 'showPart' must not be null";

        try
        {
            return partService.showPart(partId, partState);
        }
        catch (Throwable t)
        {
            LOGGER.warn("Unable to show part: " + partId + "/" + partState + " - " + ExceptionUtility.collectAll(t));
        }
        return null;
    }

    /**
     * Returns the view for (viewId, secondaryId), creating and placing a new part when none
     * exists; an existing part is reused and only shown in CREATE state. Returns null when a
     * service, the application or the shown part is missing.
     */
    public static IWorkbenchView createView(IEclipseContext eclipseContext, EPartService partService, IViewId viewId, String secondaryId)
    {
        assert eclipseContext != null : "Parameter 'eclipseContext' of method 'createView' must not be null";

        assert partService != null : "Parameter 'partService' of method 'createView' must not be null";

        assert viewId != null : "Parameter 'viewId' of method 'createView' must not be null";

        assert viewId.hasProperty(IViewId.Property.ALLOWS_MULTIPLE_INSTANCES) : "View must allow multiple instances: " + viewId;

        final EModelService modelService = eclipseContext.get(EModelService.class);
        if (modelService != null)
        {
            MApplication application = eclipseContext.get(MApplication.class);
            if (application != null)
            {
                //Check whether part already exists
                boolean viewAlreadyExists = true;
                // findPart also hides parts with this id that have no rendered view object, so
                // they cannot be mistaken for the requested instance.
                MPart part = findPart(eclipseContext, viewId, secondaryId);
                if (part == null)
                {
                    //Create part
                    part = partService.createPart(viewId.getId());
                    viewAlreadyExists = false;
                }

                if (part != null)
                {
                    if (!viewAlreadyExists)
                    {
                        //Add to parent
                        MUIElement muiElement;
                        // The target stack is chosen by view property; if the stack id is absent
                        // from the model, the new part is shown without being added to any stack.
                        if (viewId.hasProperty(IViewId.Property.OPEN_IN_PART_STACK_RIGHT_TOP))
                        {
                            muiElement = modelService.find(PART_STACK_RIGHT_TOP, application);
                        }
                        else
                        {
                            muiElement = modelService.find(PART_STACK_MIDDLE_TOP, application);
                        }
                        // The stack is made visible first, because a new part inside a hidden
                        // stack would stay unseen.
                        if (muiElement != null)
                        {
                            muiElement.setVisible(true);

                            final MPartStack partStack = (MPartStack)muiElement;
                            // Both sides of the link are set: the part goes into the stack's
                            // children and the stack becomes the part's parent.
                            partStack.getChildren().add(part);
                            part.setParent((MElementContainer<MUIElement>)muiElement);
                        }
                    }

                    // Showing in CREATE state instantiates the part's object without activating
                    // it; the view is read from the part returned here.
                    part = showPart(partService, part, EPartService.PartState.CREATE);
                    if (part != null)
                    {
                        final IWorkbenchView view = getWorkbenchView(part, IWorkbenchView.class);
                        assert view != null : "'view' of method 'showView' must not be null";

                        // The secondary id is set only on a new view, because an existing view
                        // already carries the id it was found by.
                        if (!viewAlreadyExists)
                        {
                            view.setSecondaryId(secondaryId);
                        }

                        return view;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Activates an existing instance only; when no part matches the secondary id, nothing is
     * created and the call does nothing.
     */
    public static void activateView(IEclipseContext eclipseContext, EPartService partService, IViewId viewId, String secondaryId)
    {
        assert eclipseContext != null : "Parameter 'eclipseContext' of method 'activateView' must not be null";

        assert partService != null : "Parameter 'partService' of method 'activateView' must not be null";

        assert viewId != null : "Parameter 'viewId' of method 'activateView' must not be null";

        assert secondaryId != null : "Parameter 'secondaryId' of method 'activateView' must not be null";

        assert viewId.hasProperty(IViewId.Property.ALLOWS_MULTIPLE_INSTANCES) : "View must allow multiple instances: " + viewId;

        final MPart matchedPart = findPart(eclipseContext, viewId, secondaryId);
        if (matchedPart != null)
        {
            showPart(partService, matchedPart, EPartService.PartState.ACTIVATE);
        }
    }

    /**
     * Shared body of the three single-instance overloads, which differ only in the PartState
     * passed in: CREATE, VISIBLE or ACTIVATE.
     */
    private static IWorkbenchView showSingleInstancePart(IEclipseContext eclipseContext, EPartService partService, IViewId viewId,
            EPartService.PartState partState)
    {
        assert eclipseContext != null : "Parameter 'eclipseContext' of method 'showSingleInstancePart' must not be null";

        assert partService != null : "Parameter 'partService' of method 'showSingleInstancePart' must not be null";

        assert viewId != null : "Parameter 'viewId' of method 'showSingleInstancePart' must not be null";

        assert partState != null : "Parameter 'partState' of method 'showSingleInstancePart' must not be null";

        assert !viewId.hasProperty(IViewId.Property.ALLOWS_MULTIPLE_INSTANCES) : "View must not allow multiple instances: " + viewId;

        // Requires the id to exist exactly once in the model before showing; a missing or
        // duplicated part gives null without calling the part service.
        final MPart part = findUniqueModelElement(eclipseContext, null, viewId.getId(), MPart.class);
        if (part != null)
        {
            // Shows by id rather than by the found part, letting the part service resolve it.
            final MPart partToShow = showPart(partService, viewId.getId(), partState);
            if (partToShow != null)
            {
                // The part is made visible explicitly in case it was hidden earlier in the model.
                if (!partToShow.isVisible())
                {
                    partToShow.setVisible(true);
                }

                return getWorkbenchView(partToShow);
            }
        }

        return null;
    }

    /**
     * Collects the rendered view of every part in the application; parts whose object is not an
     * IWorkbenchView, including unrendered ones, are skipped.
     */
    public static List<IWorkbenchView> getWorkbenchViews(IEclipseContext eclipseContext)
    {
        assert eclipseContext != null : "Parameter 'eclipseContext' of method 'getWorkbenchViews' must not be null";

        final List<IWorkbenchView> workbenchViews = new ArrayList<IWorkbenchView>();

        final EModelService modelService = eclipseContext.get(EModelService.class);
        if (modelService != null)
        {
            final MApplication application = eclipseContext.get(MApplication.class);
            if (application != null)
            {
                // The selector is used only for its side effect of adding to workbenchViews; the
                // list that findElements returns is ignored.
                modelService.findElements(application, MPart.class, 4, new Selector()
                {
                    @Override
                    public boolean select(MApplicationElement element)
                    {
                        assert element != null && element instanceof MPart : "Unexpected class in method 'select': " + element;
                        final MPart part = (MPart)element;
                        final Object associatedObject = part.getObject();
                        if (associatedObject instanceof IWorkbenchView)
                        {
                            workbenchViews.add((IWorkbenchView)associatedObject);
                        }
                        // Returning false keeps the search's own result empty, because the views
                        // are gathered above.
                        return false;
                    }
                });
            }
        }
        return workbenchViews;
    }

    /**
     * Finds parts by element id, then, when secondaryId is given, keeps only the one whose view
     * has that secondary id. Without a secondary id the first part with the id is returned.
     */
    public static MPart findPart(IEclipseContext eclipseContext, final String viewId, final String secondaryId)
    {
        assert eclipseContext != null : "Parameter 'eclipseContext' of method 'findPart' must not be null";

        assert viewId != null && viewId.length() > 0 : "Parameter 'viewId' of method 'findPart' must not be empty";

        final EModelService modelService = eclipseContext.get(EModelService.class);
        if (modelService != null)
        {
            MApplication application = eclipseContext.get(MApplication.class);
            if (application != null)
            {
                // Every MPart whose element id equals viewId is selected, with the same search
                // flags as getWorkbenchViews.
                final List<MPart> matchingPartsById = modelService.findElements(application, MPart.class, 4, new Selector()
                {
                    @Override
                    public boolean select(MApplicationElement element)
                    {
                        assert element != null && element instanceof MPart : "Unexpected class in method 'select': " + element;
                        final MPart part = (MPart)element;
                        if (part.getElementId().equals(viewId))
                        {
                            return true;
                        }
                        return false;
                    }
                });

                // Example: three parts with the id and secondary id "a", rendered with "a" and "b"
                // plus one unrendered part. The "b" part is dropped, the unrendered part is hidden
                // and dropped, and the "a" part is returned.
                if (secondaryId != null)
                {
                    List<MPart> partsInInconsistentState = null;

                    //Check whether parts with matching secondaryId exist and remove all others
                    for (Iterator<MPart> it = matchingPartsById.iterator(); it.hasNext();)
                    {
                        final MPart part = it.next();

                        // The secondary id lives on the view object, so a part without a rendered
                        // view cannot be matched and is treated as inconsistent.
                        final IWorkbenchView view = getWorkbenchView(part, IWorkbenchView.class);
                        if (view != null)
                        {
                            if (!secondaryId.equals(view.getSecondaryId()))
                            {
                                it.remove();
                            }
                        }
                        else
                        {
                            // The list is created only when needed, so the common case allocates
                            // nothing extra.
                            if (partsInInconsistentState == null)
                            {
                                partsInInconsistentState = new ArrayList<>();
                            }
                            partsInInconsistentState.add(part);
                            it.remove();
                        }
                    }

                    // Inconsistent parts are collected during the loop and hidden afterwards, so
                    // the iteration is over before the model changes.
                    if (partsInInconsistentState != null)
                    {
                        final EPartService partService = eclipseContext.get(EPartService.class);
                        assert partService != null : "Parameter 'partService' of method 'findPart' must not be null";
                        for (MPart mPart : partsInInconsistentState)
                        {
                            try
                            {
                                // hidePart is called with force set to true, and failures are
                                // swallowed so that one bad part does not stop the lookup.
                                partService.hidePart(mPart, true);
                            }
                            catch (Throwable e)
                            {
                                //Ignore
                            }
                        }
                    }
                }
                // After filtering at most one part is expected; if several remain, the first one
                // is returned once assertions are off.
                if (!matchingPartsById.isEmpty())
                {
                    //Should never happen
                    assert matchingPartsById.size() == 1 : "More than one part found with id: " + viewId + " and secondary id: " + secondaryId;
                    return matchingPartsById.get(0);
                }
            }
        }
        return null;
    }

    /**
     * Checks that secondaryId is used exactly when the view allows multiple instances, then
     * delegates to the string-id overload.
     */
    public static MPart findPart(IEclipseContext eclipseContext, IViewId viewId, String secondaryId)
    {
        assert eclipseContext != null : "Parameter 'eclipseContext' of method 'findPart' must not be null";
        assert viewId != null : "Parameter 'viewId' of method 'findPart' must not be null";

        // A non-null secondary id must be non-empty, because the string overload compares it with
        // equals against each view's secondary id.
        if (secondaryId != null)
        {
            assert secondaryId.length() > 0 : "Parameter 'secondaryId' of method 'findPart' must not be empty";
            assert viewId.hasProperty(IViewId.Property.ALLOWS_MULTIPLE_INSTANCES) : "View does not support multiple instances: " + viewId;
        }
        else
        {
            assert !viewId.hasProperty(IViewId.Property.ALLOWS_MULTIPLE_INSTANCES) : "'secondaryId' nust be used for view supporting multiple instances: "
                    + viewId;
        }

        return findPart(eclipseContext, viewId.getId(), secondaryId);
    }

    /**
     * Single-instance counterpart of the four-argument createView: it renders the part in CREATE
     * state without making it visible or active.
     */
    public static IWorkbenchView createView(IEclipseContext eclipseContext, EPartService partService, IViewId viewId)
    {
        return showSingleInstancePart(eclipseContext, partService, viewId, EPartService.PartState.CREATE);
    }

    /**
     * Brings the single-instance part to VISIBLE state without giving it focus.
     */
    public static IWorkbenchView showView(IEclipseContext eclipseContext, EPartService partService, IViewId viewId)
    {
        return showSingleInstancePart(eclipseContext, partService, viewId, EPartService.PartState.VISIBLE);
    }

    /**
     * Brings the single-instance part to ACTIVATE state, which also gives it focus.
     */
    public static IWorkbenchView activateView(IEclipseContext eclipseContext, EPartService partService, IViewId viewId)
    {
        return showSingleInstancePart(eclipseContext, partService, viewId, EPartService.PartState.ACTIVATE);
    }
}
