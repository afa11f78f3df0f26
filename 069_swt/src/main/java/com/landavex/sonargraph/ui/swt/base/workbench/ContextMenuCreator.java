/*
 * Fills an SWT context menu for a workbench view and its current element selection in three
 * sections: command contributions from the workbench registry, wizards from the wizard registry,
 * and navigation entries that show the selection in other views. populate is the only non-private
 * entry point; it runs the three builders in that order on the same menu and then drops a trailing
 * separator. Each builder filters its candidates against the view and the selection, groups them,
 * and appends push items, cascade submenus and separators. Selecting an item hands control to a
 * selection adapter that carries the listener. Most separators go through a helper that will not
 * start a menu with one or place two in a row, so each section can open with a separator without
 * checking what came before.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.model.analysis.IMetricValue;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.representation.RepresentationDependency;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuContributor;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuInteractionListener;
import com.landavex.sonargraph.ui.swt.base.view.IMenuGroup;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter.Category;
import com.landavex.sonargraph.ui.swt.base.wizard.WizardRegistry;
import com.landavex.sonargraph.ui.swt.common.IViewId;
import com.landavex.sonargraph.ui.swt.common.ShowInView;
import com.landavex.sonargraph.ui.swt.common.ShowInViewNode;
import com.landavex.sonargraph.ui.swt.common.ShowInViewNodeWithOptionProvider;
import com.landavex.sonargraph.ui.swt.common.SupportsShowInView;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.eclipse.core.commands.Command;
import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.commands.MCommand;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledItem;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no state apart from the shared logger: every method works only on the menu and arguments
 * it is given, so one instance can populate any number of menus.
 */
final class ContextMenuCreator
{
    /**
     * Used only to warn about main-menu items that carry no command while the ordering map is
     * built.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(ContextMenuCreator.class);

    /**
     * Appends a separator only when the menu already has items and its last item's style is not
     * SWT.SEPARATOR. Callers can therefore ask for one freely: on an empty menu nothing happens,
     * and two requests in a row yield a single separator.
     */
    private void addSeparator(final Menu menu)
    {
        assert menu != null : "Parameter 'menu' of method 'addSeparator' must not be null";

        if (menu.getItemCount() > 0 && menu.getItem(menu.getItemCount() - 1).getStyle() != SWT.SEPARATOR)
        {
            new MenuItem(menu, SWT.SEPARATOR);
        }
    }

    /**
     * Appends one push item per contribution, in list order, to menu, which is either the main
     * menu or a group's submenu. A separator goes before an item on a change of non-submenu group
     * (groups compared by identity) or when the contributor asks for one. For example, groups A,
     * A, B in a non-empty menu give a separator before the first A, because the previous group
     * starts as null, and another before B, but none between the two A items.
     */
    private void createActionsFromContextMenuContributionsInfo(final Menu menu, final IContextMenuInteractionListener listener,
            final ECommandService commandService, final EHandlerService handlerService,
            final Collection<ContextMenuContributionInfo> infoList, final IWorkbenchView workbenchView,
            final List<Element> currentSelection)
    {
        assert menu != null : "Parameter 'menu' of method 'createActionsFromContextMenuContributionsInfo' must not be null";
        assert listener != null : "Parameter 'listener' of method 'createActionsFromContextMenuContributionsInfo' must not be null";
        assert commandService != null : "Parameter 'commandService' of method 'createActionsFromContextMenuContributionsInfo' must not be null";
        assert handlerService != null : "Parameter 'handlerService' of method 'createActionsFromContextMenuContributionsInfo' must not be null";
        assert infoList != null : "Parameter 'infoList' of method 'createActionsFromContextMenuContributionsInfo' must not be null";
        assert workbenchView != null : "Parameter 'workbenchView' of method 'createActionsFromContextMenuContributionsInfo' must not be null";
        assert currentSelection != null : "Parameter 'currentSelection' of method 'createActionsFromContextMenuContributionsInfo' must not be null";

        // Group of the previously added item; null before the first one, so the first item of a
        // grouped list always counts as a group change.
        IMenuGroup currentMenuGroup = null;
        for (final ContextMenuContributionInfo nextInfo : infoList)
        {
            final IContextMenuContributor nextContributor = nextInfo.getContributor();
            final IMenuGroup nextMenuGroup = nextContributor.getMenuGroup();
            // Submenu groups are left out of the group-change test because all their items sit in
            // a dedicated submenu; there, only addSeparatorBefore can produce a separator.
            if (((nextMenuGroup != null && !nextMenuGroup.createSubMenu() && currentMenuGroup != nextMenuGroup)
                    || nextContributor.addSeparatorBefore()) && menu.getItemCount() > 0)
            {
                addSeparator(menu);
            }

            // The contributor computes the final label from the view, the selection and the
            // registered label.
            final MenuItem nextMenuItem = new MenuItem(menu, SWT.PUSH);
            nextMenuItem.setText(nextContributor.getLabel(workbenchView, currentSelection, nextInfo.getLabel()));
            final String nextImageResourceName = nextInfo.getImageResourceName();
            if (nextImageResourceName != null)
            {
                // Images are looked up by resource name in the shared UiResourceManager; items
                // without a name have no image.
                nextMenuItem.setImage(UiResourceManager.getInstance().getImage(nextImageResourceName));
            }
            // Selecting the item runs the registered command id through the view's command and
            // handler services, with listener passed along.
            nextMenuItem.addSelectionListener(new CommandExecutionSelectionAdapter(listener, commandService, handlerService, nextInfo
                    .getCommandId()));
            if (nextContributor.addSeparatorAfter())
            {
                addSeparator(menu);
            }
            // Updated after each item so the next iteration can detect a group change.
            currentMenuGroup = nextMenuGroup;
        }
    }

    /**
     * Builds the command section from every registered contribution that passes the filters. The
     * contributions are sorted into five buckets and emitted in a fixed order: FIRST group,
     * ungrouped, groups without a submenu, groups with a submenu (each as a cascade), and the LAST
     * group.
     */
    private void addCommandContributionItems(final Menu menu, final IContextMenuInteractionListener listener,
            final IWorkbenchView workbenchView, final List<Element> currentSelection)
    {
        assert menu != null : "Parameter 'menu' of method 'addCommandContributionItems' must not be null";
        assert listener != null : "Parameter 'listener' of method 'addCommandContributionItems' must not be null";
        assert workbenchView != null : "Parameter 'workbenchView' of method 'addCommandContributionItems' must not be null";
        assert currentSelection != null : "Parameter 'currentSelection' of method 'addCommandContributionItems' must not be null";

        // The command and handler services come from the view's own Eclipse context, so enablement
        // is evaluated as seen from that view.
        final IEclipseContext eclipseContext = workbenchView.getEclipseContext();
        final ECommandService commandService = eclipseContext.get(ECommandService.class);
        final EHandlerService handlerService = eclipseContext.get(EHandlerService.class);

        // Buckets for the FIRST special group, for contributions without a group, and for the LAST
        // special group.
        final List<ContextMenuContributionInfo> firstContributionInfo = new ArrayList<>();
        final List<ContextMenuContributionInfo> contributionInfo = new ArrayList<>();
        final List<ContextMenuContributionInfo> lastContributionInfo = new ArrayList<>();
        // Groups shown inline (createSubMenu is false), keyed by group; their entries are set
        // apart by group-change separators rather than by a cascade.
        final Map<IMenuGroup, List<ContextMenuContributionInfo>> invisibleGroupedMenuEntries = new THashMap<>();
        // Groups that get a cascade submenu of their own.
        final Map<IMenuGroup, List<ContextMenuContributionInfo>> groupedMenuEntries = new THashMap<>();
        // Set when any bucket receives an entry. It gates building the comparator, which is why
        // the later asserts on comparator hold: a non-empty bucket implies this flag.
        boolean atLeastOneEntryAdded = false;

        for (final ContextMenuContributionInfo nextInfo : WorkbenchRegistry.getInstance().getContextMenuContributionInfo())
        {
            final Command nextCommand = commandService.getCommand(nextInfo.getCommandId());
            final IContextMenuContributor nextContributor = nextInfo.getContributor();
            // A contribution is shown only if its command exists, is enabled and handled, has a
            // non-null enabled handler, and the contributor accepts the current view and
            // selection. Failing any of these drops it without notice.
            if (nextCommand != null && nextCommand.isEnabled() && nextCommand.isHandled() &&
                    nextCommand.getHandler() != null && nextCommand.getHandler().isEnabled() &&
                    nextContributor.showInContextMenu(workbenchView, currentSelection))
            {
                final IMenuGroup menuGroup = nextContributor.getMenuGroup();
                // A null group and the two special groups go to the flat lists; every other group
                // is routed by whether it asks for a submenu.
                if (menuGroup == null || menuGroup == IContextMenuContributor.SpecialMenuGroup.FIRST ||
                        menuGroup == IContextMenuContributor.SpecialMenuGroup.LAST)
                {
                    if (menuGroup == IContextMenuContributor.SpecialMenuGroup.FIRST)
                    {
                        firstContributionInfo.add(nextInfo);
                    }
                    else if (menuGroup == IContextMenuContributor.SpecialMenuGroup.LAST)
                    {
                        lastContributionInfo.add(nextInfo);
                    }
                    else
                    {
                        contributionInfo.add(nextInfo);
                    }
                }
                else if (menuGroup.createSubMenu())
                {
                    // Get-or-create the list for this group; entries keep registry order until the
                    // later sort.
                    List<ContextMenuContributionInfo> menuEntries = groupedMenuEntries.get(menuGroup);
                    if (menuEntries == null)
                    {
                        menuEntries = new ArrayList<>();
                        groupedMenuEntries.put(menuGroup, menuEntries);
                    }
                    menuEntries.add(nextInfo);
                }
                else
                {
                    List<ContextMenuContributionInfo> menuEntries = invisibleGroupedMenuEntries.get(menuGroup);
                    if (menuEntries == null)
                    {
                        menuEntries = new ArrayList<>();
                        invisibleGroupedMenuEntries.put(menuGroup, menuEntries);
                    }
                    menuEntries.add(nextInfo);
                }
                atLeastOneEntryAdded = true;
            }
        }

        // Built lazily because it needs the application model. It stays null when nothing passed
        // the filters, and in that case no bucket is used.
        Comparator<ContextMenuContributionInfo> comparator = null;
        if (atLeastOneEntryAdded)
        {
            final EModelService modelService = eclipseContext.get(EModelService.class);
            final MApplication application = eclipseContext.get(MApplication.class);
            // All handled items in the application model's main menu, in the order the model
            // service returns them.
            final List<MHandledItem> mainMenuIds = modelService.findElements(application, null, MHandledItem.class, null,
                    EModelService.IN_MAIN_MENU);
            // Maps each command id to the running position of its main-menu item, counting only
            // items that have a command. For example, items [c1, no command, c2] give c1→0 and
            // c2→1. If a command appears twice, the later position overwrites the earlier one.
            final Map<String, Integer> commandIdToIndex = new THashMap<>();
            int index = 0;
            for (MHandledItem nextMainMenuId : mainMenuIds)
            {
                final MCommand nextCommandId = nextMainMenuId.getCommand();
                if (nextCommandId != null)
                {
                    commandIdToIndex.put(nextCommandId.getElementId(), index);
                    index++;
                }
                else
                {
                    // Items without a command get no index and do not advance the counter.
                    LOGGER.warn("No command found for: " + nextMainMenuId.getElementId());
                }
            }
            // Every bucket below is sorted in place with this one comparator, built from the
            // main-menu index map.
            comparator = new ContextMenuContributionInfoComparator(commandIdToIndex);
        }

        // FIRST entries are emitted ahead of every other bucket.
        if (!firstContributionInfo.isEmpty())
        {
            assert comparator != null : "'comparator' of method 'addCommandContributionItems' must not be null";
            Collections.sort(firstContributionInfo, comparator);
            createActionsFromContextMenuContributionsInfo(menu, listener, commandService, handlerService, firstContributionInfo,
                    workbenchView, currentSelection);
        }

        // Ungrouped entries follow. Their group is null, so separators here come only from the
        // contributors' before/after flags.
        if (!contributionInfo.isEmpty())
        {
            assert comparator != null : "'comparator' of method 'addCommandContributionItems' must not be null";
            Collections.sort(contributionInfo, comparator);
            createActionsFromContextMenuContributionsInfo(menu, listener, commandService, handlerService, contributionInfo, workbenchView,
                    currentSelection);
        }

        // Inline groups are emitted one after another in the hash map's iteration order, which is
        // not tied to registration order. Each list starts with a null previous group, so the
        // group-change rule puts a separator between consecutive groups.
        if (!invisibleGroupedMenuEntries.isEmpty())
        {
            assert comparator != null : "'comparator' of method 'addCommandContributionItems' must not be null";
            for (Entry<IMenuGroup, List<ContextMenuContributionInfo>> nextEntry : invisibleGroupedMenuEntries.entrySet())
            {
                final List<ContextMenuContributionInfo> nextMenuContributionInfo = nextEntry.getValue();
                Collections.sort(nextMenuContributionInfo, comparator);
                createActionsFromContextMenuContributionsInfo(menu, listener, commandService, handlerService, nextMenuContributionInfo,
                        workbenchView, currentSelection);
            }
        }

        // Each submenu group becomes a cascade item labelled with the group text and optional
        // image; its sorted entries are built into a new drop-down menu.
        if (!groupedMenuEntries.isEmpty())
        {
            assert comparator != null : "'comparator' of method 'addCommandContributionItems' must not be null";
            for (final Entry<IMenuGroup, List<ContextMenuContributionInfo>> entry : groupedMenuEntries.entrySet())
            {
                final IMenuGroup nextMenuGroup = entry.getKey();
                final List<ContextMenuContributionInfo> nextMenuContributionInfo = entry.getValue();
                Collections.sort(nextMenuContributionInfo, comparator);
                final MenuItem nextSubMenuItem = new MenuItem(menu, SWT.CASCADE);
                nextSubMenuItem.setText(nextMenuGroup.getText());
                final String nextImageResourceName = nextMenuGroup.getImageResourceName();
                if (nextImageResourceName != null)
                {
                    nextSubMenuItem.setImage(UiResourceManager.getInstance().getImage(nextImageResourceName));
                }
                // Menu(Menu) creates a drop-down menu, and setMenu links it to the cascade item so
                // it opens from there.
                final Menu nextSubMenu = new Menu(menu);
                nextSubMenuItem.setMenu(nextSubMenu);
                createActionsFromContextMenuContributionsInfo(nextSubMenu, listener, commandService, handlerService, nextMenuContributionInfo,
                        workbenchView, currentSelection);
            }
        }

        // LAST entries close the command section, after the submenu cascades.
        if (!lastContributionInfo.isEmpty())
        {
            assert comparator != null : "'comparator' of method 'addCommandContributionItems' must not be null";
            Collections.sort(lastContributionInfo, comparator);
            createActionsFromContextMenuContributionsInfo(menu, listener, commandService, handlerService, lastContributionInfo, workbenchView,
                    currentSelection);
        }
    }

    /**
     * Decides whether a separator belongs before nextToAdd, given the category and bundle id of
     * the wizard added just before it. Both are null before the first wizard, so nothing is added
     * there. A differing category triggers a separator; otherwise a differing bundle id does. For
     * example, previous (X, b1) and next (X, b2) give a separator; previous (X, b1) and next (X,
     * b1) do not. nextToAdd needs a non-null bundle id whenever bundleId is non-null.
     */
    private void addSeparator(final Menu menu, final Category category, final String bundleId, final SonargraphWizardAdapter nextToAdd)
    {
        assert menu != null : "Parameter 'menu' of method 'addSeparator' must not be null";
        assert nextToAdd != null : "Parameter 'nextToAdd' of method 'addSeparator' must not be null";

        boolean addSeparator = false;

        if (category != null)
        {
            if (nextToAdd.getCategory() != category)
            {
                addSeparator = true;
            }
        }

        // The bundle check is skipped once the category has already decided, and when there is no
        // previous wizard.
        if (!addSeparator && bundleId != null)
        {
            if (!nextToAdd.getBundleId().equals(bundleId))
            {
                addSeparator = true;
            }
        }

        if (addSeparator)
        {
            addSeparator(menu);
        }
    }

    /**
     * Builds the wizard section from the registry's adapters that are available, enabled for the
     * provider and selection, and accepted for this view's context menu.
     */
    private void addWizards(final Menu menu, final IContextMenuInteractionListener listener, final IWorkbenchView workbenchView,
            final List<Element> selected)
    {
        assert menu != null : "Parameter 'menu' of method 'addWizards' must not be null";
        assert listener != null : "'listener' of method 'addWizards' must not be null";
        assert workbenchView != null : "Parameter 'workbenchView' of method 'addWizards' must not be null";
        assert selected != null : "Parameter 'selected' of method 'addWizards' must not be null";

        // The same software system provider is used for filtering and is handed to each wizard
        // item.
        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();

        // LinkedHashMap keeps categories in the order their first qualifying wizard appears in the
        // registry, and each list keeps registry order; nothing here sorts them.
        final Map<Category, List<SonargraphWizardAdapter>> categoryToWizardAdapter = new LinkedHashMap<>();
        for (final SonargraphWizardAdapter nextWizard : WizardRegistry.getInstance().getWizardAdapters())
        {
            if (nextWizard.isAvailable() &&
                    nextWizard.isEnabled(provider, selected) &&
                    nextWizard.showInContextMenu(provider, workbenchView, selected))
            {
                final Category nextCategory = nextWizard.getCategory();
                List<SonargraphWizardAdapter> wizardAdapters = categoryToWizardAdapter.get(nextCategory);
                if (wizardAdapters == null)
                {
                    wizardAdapters = new ArrayList<>();
                    categoryToWizardAdapter.put(nextCategory, wizardAdapters);
                }
                wizardAdapters.add(nextWizard);
            }
        }

        if (!categoryToWizardAdapter.isEmpty())
        {
            // One separator opens the section. It is suppressed while the menu is still empty, for
            // example when no command entries were added.
            addSeparator(menu);

            // With several categories, each gets its own cascade submenu; with exactly one, its
            // wizards go straight into the menu.
            if (categoryToWizardAdapter.size() > 1)
            {
                for (final Entry<Category, List<SonargraphWizardAdapter>> nextEntry : categoryToWizardAdapter.entrySet())
                {
                    final Category nextCategory = nextEntry.getKey();
                    final List<SonargraphWizardAdapter> nextWizardAdapters = nextEntry.getValue();

                    // A list is created only when a wizard is added to it, so none can be empty.
                    assert !nextWizardAdapters.isEmpty() : "'nextWizardAdapters' must not be empty";

                    final MenuItem subMenuItem = new MenuItem(menu, SWT.CASCADE);
                    subMenuItem.setText(nextCategory.getPresentationName());
                    subMenuItem.setImage(UiResourceManager.getInstance().getImage(nextCategory.getImageResource()));

                    final Menu subMenu = new Menu(menu);
                    subMenuItem.setMenu(subMenu);

                    // Reset per submenu so the first wizard of each category starts without a
                    // separator. All wizards in one list share a category, so separators inside a
                    // submenu come only from bundle changes.
                    String currentBundleId = null;
                    Category currentCategory = null;

                    for (final SonargraphWizardAdapter nextWizardAdapter : nextWizardAdapters)
                    {
                        addSeparator(subMenu, currentCategory, currentBundleId, nextWizardAdapter);

                        final MenuItem nextSubMenuMenuItem = new MenuItem(subMenu, SWT.PUSH);
                        nextSubMenuMenuItem.setText(nextWizardAdapter.getName() + "...");

                        final String imageResource = nextWizardAdapter.getImageResource();
                        if (imageResource != null)
                        {
                            nextSubMenuMenuItem.setImage(UiResourceManager.getInstance().getImage(imageResource));
                        }
                        // Selecting the item passes the listener, the adapter, the provider and
                        // the selection to OpenWizardSelectionAdapter.
                        nextSubMenuMenuItem
                                .addSelectionListener(new OpenWizardSelectionAdapter(listener, nextWizardAdapter, provider, selected));

                        // Recorded after adding, so the next wizard is compared with this one.
                        currentBundleId = nextWizardAdapter.getBundleId();
                        currentCategory = nextWizardAdapter.getCategory();
                    }
                }
            }
            else
            {
                // Single-category case: the outer loop runs exactly once. Separators between
                // wizards come only from bundle changes because the category never differs.
                Category currentCategory = null;
                String currentBundleId = null;
                for (final Entry<Category, List<SonargraphWizardAdapter>> nextEntry : categoryToWizardAdapter.entrySet())
                {
                    for (final SonargraphWizardAdapter nextWizardAdapter : nextEntry.getValue())
                    {
                        addSeparator(menu, currentCategory, currentBundleId, nextWizardAdapter);
                        final MenuItem nextWizardMenuItem = new MenuItem(menu, SWT.PUSH);
                        nextWizardMenuItem.setText(nextWizardAdapter.getName() + "...");

                        final String imageResource = nextWizardAdapter.getImageResource();
                        if (imageResource != null)
                        {
                            nextWizardMenuItem.setImage(UiResourceManager.getInstance().getImage(imageResource));
                        }
                        nextWizardMenuItem
                                .addSelectionListener(new OpenWizardSelectionAdapter(listener, nextWizardAdapter, provider, selected));

                        currentCategory = nextWizardAdapter.getCategory();
                        currentBundleId = nextWizardAdapter.getBundleId();
                    }
                }
            }
        }
    }

    /**
     * Adds show-in-view entries for selectedElements to menu by asking each known view id whether
     * it can show them when coming from the current view. Leaves at depth 0 are collected across
     * all view ids and appended at the end in comparator order. Cascades and deeper items are
     * created during traversal, so they appear before those top-level leaves.
     */
    private void addNavigationEntries(final Menu menu, final IContextMenuInteractionListener listener, final Set<IViewId> viewIds,
            final IWorkbenchView workbenchView, final List<Element> selectedElements)
    {
        assert menu != null : "Parameter 'menu' of method 'addNavigationEntries' must not be null";
        assert viewIds != null && !viewIds.isEmpty() : "Parameter 'viewIds' of method 'addNavigationEntries' must not be empty";
        assert workbenchView != null : "Parameter 'workbenchView' of method 'addNavigationEntries' must not be null";
        assert selectedElements != null && !selectedElements.isEmpty() : "Parameter 'selectedElements' of method 'addNavigationEntries' must not be empty";
        assert listener != null : "Parameter 'listener' of method 'addNavigationEntries' must not be null";

        // Ensures at most one leading separator per call, and only when some view actually offers
        // entries.
        boolean separatorAdded = false;
        // Keys are compared with ShowInViewMenuEntryModelComparator; if it rates two nodes equal,
        // only the adapter put last is kept.
        final SortedMap<ShowInViewNode, ShowInViewSelectionAdapter> sortedMenuEntries = new TreeMap<>(new ShowInViewMenuEntryModelComparator());
        for (final IViewId nextViewId : viewIds)
        {
            // The lookup is keyed by the source view's id; a null result means the target cannot
            // show elements coming from this view.
            final SupportsShowInView nextSupportsShowInView = nextViewId.getSupportsShowInView(workbenchView.getViewId());
            // Navigating into the same view id is allowed only when the target declares support
            // for showing in itself.
            if (nextSupportsShowInView != null &&
                    (nextViewId != workbenchView.getViewId() || nextSupportsShowInView.supportsShowInSelf()))
            {
                // This view's secondary id is passed only when the target has the same view id as
                // this view, otherwise null; the adapters' final flag reports exactly this case.
                final String secondaryIdForReuse = workbenchView.getViewId() == nextViewId ? workbenchView.getSecondaryId() : null;
                final ShowInView showInView = nextSupportsShowInView.supportsShowInViewFor(selectedElements,
                        workbenchView.getAdditionalShowInViewOptions(), secondaryIdForReuse);
                if (showInView != null)
                {
                    if (!separatorAdded)
                    {
                        addSeparator(menu);
                        separatorAdded = true;
                    }

                    // Menu for each node depth, rebuilt per view id: depth 0 is the menu itself,
                    // and each cascade registers its submenu at depth + 1. This relies on a node's
                    // children being visited right after it, before a sibling cascade at the same
                    // depth replaces that entry.
                    final Map<Integer /* depth */, Menu> depthToMenu = new THashMap<>();
                    depthToMenu.put(0, menu);

                    for (final ShowInViewNode rootMenuNode : showInView.getRootNodes())
                    {
                        final ShowInViewNodeVisitor creator = new ShowInViewNodeVisitor()
                        {
                            @Override
                            public boolean visit(final ShowInViewNode showInViewNode)
                            {
                                assert showInViewNode != null : "Parameter 'showInViewNode' of method 'visit' must not be null";

                                // A node's depth selects the menu it goes into; a depth with no
                                // registered menu trips the assert below.
                                final int depth = showInViewNode.getDepth();
                                final Menu menuForDepth = depthToMenu.get(depth);
                                assert menuForDepth != null : "'menuForDepth' of method 'visit' must not be null";
                                final String text = showInViewNode.getName();
                                final String imageName = showInViewNode.getImageResourceName();
                                // Leaves become push items; inner nodes become cascades.
                                if (showInViewNode.isLeaf())
                                {
                                    ShowInViewSelectionAdapter nextSelectionAdapter;
                                    // Nodes that carry an option provider use the constructor that
                                    // also receives it, and no image name is passed.
                                    if (showInViewNode instanceof ShowInViewNodeWithOptionProvider)
                                    {
                                        nextSelectionAdapter = new ShowInViewSelectionAdapter(listener, workbenchView, nextViewId,
                                                showInViewNode.getSecondaryId(), showInViewNode.getElements(), text, secondaryIdForReuse,
                                                showInViewNode.getOptions(),
                                                ((ShowInViewNodeWithOptionProvider) showInViewNode).getOptionProvider(),
                                                secondaryIdForReuse != null);
                                    }
                                    else
                                    {
                                        nextSelectionAdapter = new ShowInViewSelectionAdapter(listener, workbenchView, nextViewId,
                                                showInViewNode.getSecondaryId(), showInViewNode.getOptions(), showInViewNode.getElements(), text,
                                                imageName, secondaryIdForReuse != null);
                                    }

                                    // Top-level leaves are deferred to the sorted map so that
                                    // entries from all view ids end up merged and ordered, not
                                    // left in visiting order.
                                    if (depth == 0)
                                    {
                                        sortedMenuEntries.put(showInViewNode, nextSelectionAdapter);
                                    }
                                    else
                                    {
                                        final MenuItem menuItem = new MenuItem(menuForDepth, SWT.PUSH);
                                        menuItem.setText(text);
                                        if (imageName != null)
                                        {
                                            menuItem.setImage(UiResourceManager.getInstance().getImage(imageName));
                                        }
                                        menuItem.addSelectionListener(nextSelectionAdapter);

                                        // Separators requested by nodes are added directly rather
                                        // than through addSeparator, so the empty-menu and
                                        // duplicate checks do not apply to them.
                                        if (showInViewNode.addSeparatorAfter())
                                        {
                                            new MenuItem(menuForDepth, SWT.SEPARATOR);
                                        }
                                    }
                                }
                                else
                                {
                                    final MenuItem subMenuItem = new MenuItem(menuForDepth, SWT.CASCADE);
                                    subMenuItem.setText(text);
                                    if (imageName != null)
                                    {
                                        subMenuItem.setImage(UiResourceManager.getInstance().getImage(imageName));
                                    }
                                    final Menu subMenu = new Menu(menuForDepth);
                                    subMenuItem.setMenu(subMenu);
                                    // Registers the submenu so this node's children, at depth + 1,
                                    // are created inside it.
                                    depthToMenu.put(depth + 1, subMenu);
                                    if (showInViewNode.addSeparatorAfter())
                                    {
                                        new MenuItem(menuForDepth, SWT.SEPARATOR);
                                    }
                                }
                                // Delegates to visitChildrenOf so the traversal can descend into
                                // this node's children while the depth map points at its submenu.
                                return visitChildrenOf(showInViewNode);
                            }
                        };

                        rootMenuNode.accept(creator);
                    }
                }
            }
        }

        // Sorted top-level leaves are appended only after every view id has been processed.
        for (final Entry<ShowInViewNode, ShowInViewSelectionAdapter> entry : sortedMenuEntries.entrySet())
        {
            final ShowInViewNode showInViewNode = entry.getKey();
            final ShowInViewSelectionAdapter nextAdapter = entry.getValue();
            final MenuItem nextMenuItem = new MenuItem(menu, SWT.PUSH);
            nextMenuItem.setText(nextAdapter.getText());
            final String nextImageResourceName = nextAdapter.getImageResourcename();
            if (nextImageResourceName != null)
            {
                nextMenuItem.setImage(UiResourceManager.getInstance().getImage(nextImageResourceName));
            }
            nextMenuItem.addSelectionListener(nextAdapter);
            if (showInViewNode.addSeparatorAfter())
            {
                new MenuItem(menu, SWT.SEPARATOR);
            }
        }
    }

    /**
     * Entry point of the navigation section. It adds entries for the whole selection, then for the
     * elements behind any selected metric values. For a single selected dependency, given directly
     * or as an issue's affected element, it also adds From and To submenus for the dependency's
     * two ends.
     */
    private void addNavigationEntries(final Menu menu, final IContextMenuInteractionListener listener, final IWorkbenchView workbenchView,
            final List<Element> selectedElements)
    {
        assert menu != null : "Parameter 'menu' of method 'addNavigationEntries' must not be null";
        assert listener != null : "Parameter 'listener' of method 'addNavigationEntries' must not be null";
        assert workbenchView != null : "Parameter 'workbenchView' of method 'addNavigationEntries' must not be null";
        assert selectedElements != null : "Parameter 'selectedElements' of method 'addNavigationEntries' must not be null";

        // An empty selection or no registered views skips the section entirely, so no separator is
        // added.
        if (selectedElements.isEmpty())
        {
            return;
        }
        final Set<IViewId> viewIds = WorkbenchRegistry.getInstance().getAvailableViewIds();
        if (viewIds.isEmpty())
        {
            return;
        }
        addNavigationEntries(menu, listener, viewIds, workbenchView, selectedElements);

        // A metric value is also offered through the element it belongs to; each such call may add
        // its own separator and its own sorted block.
        for (Element nextSelectedElement : selectedElements)
        {
            if (nextSelectedElement instanceof IMetricValue)
            {
                final Element nextAssociatedElement = ((IMetricValue) nextSelectedElement).getAssociatedElement();
                addNavigationEntries(menu, listener, viewIds, workbenchView, Collections.singletonList(nextAssociatedElement));
            }
        }
        // Endpoint submenus are built only for a single selection.
        if (selectedElements.size() > 1)
        {
            return;
        }

        NamedElement from = null;
        NamedElement to = null;

        Element selectedElement = selectedElements.get(0);

        // An issue is replaced by the element it affects, so an issue on a dependency also gets
        // the endpoint submenus.
        if (selectedElement instanceof Issue)
        {
            selectedElement = ((Issue) selectedElement).getAffectedElement();
        }

        // Both dependency kinds supply a from and a to element; any other element leaves from
        // null, and the method ends without endpoint submenus.
        if (selectedElement instanceof Dependency)
        {
            final Dependency dependency = (Dependency) selectedElement;
            from = dependency.getUnderlyingFrom();
            to = dependency.getUnderlyingTo();
        }
        else if (selectedElement instanceof RepresentationDependency)
        {
            final RepresentationDependency representationDependency = (RepresentationDependency) selectedElement;
            from = representationDependency.getFromEndPoint();
            to = representationDependency.getToEndPoint();
        }

        if (from != null)
        {
            // Both dependency branches set from and to together, so a non-null from implies a
            // non-null to.
            assert to != null : "'to' of method 'menuAboutToShow' must not be null";

            final String fromSubMenuName = "From '" + from.getPresentationName(true) + "'";
            final String toSubMenuName = "To '" + to.getPresentationName(true) + "'";

            final MenuItem fromSubMenuItem = new MenuItem(menu, SWT.CASCADE);
            fromSubMenuItem.setText(fromSubMenuName);
            fromSubMenuItem.setImage(UiResourceManager.getInstance().getImage(from.getImageResourceName()));

            final Menu fromSubMenu = new Menu(menu);
            fromSubMenuItem.setMenu(fromSubMenu);

            final MenuItem toSubMenuItem = new MenuItem(menu, SWT.CASCADE);
            toSubMenuItem.setText(toSubMenuName);
            toSubMenuItem.setImage(UiResourceManager.getInstance().getImage(to.getImageResourceName()));

            final Menu toSubMenu = new Menu(menu);
            toSubMenuItem.setMenu(toSubMenu);

            // Each submenu is filled like the main menu. addSeparator does nothing on a
            // still-empty submenu, so no leading separator appears there.
            addNavigationEntries(fromSubMenu, listener, viewIds, workbenchView, Collections.singletonList(from));
            addNavigationEntries(toSubMenu, listener, viewIds, workbenchView, Collections.singletonList(to));

            // An end that no view offers anything for would leave an empty cascade, so both its
            // item and its submenu are disposed.
            if (fromSubMenu.getItems().length == 0)
            {
                fromSubMenuItem.dispose();
                fromSubMenu.dispose();
            }
            if (toSubMenu.getItems().length == 0)
            {
                toSubMenuItem.dispose();
                toSubMenu.dispose();
            }
        }
    }

    /**
     * Builds the three sections in a fixed order: commands, wizards, then navigation. Each may
     * open with a separator, which addSeparator suppresses while the menu is empty.
     */
    void populate(final Menu menu, final IContextMenuInteractionListener listener, final IWorkbenchView workbenchView,
            final List<Element> currentSelection)
    {
        assert menu != null : "Parameter 'menu' of method 'populate' must not be null";
        assert listener != null : "Parameter 'listener' of method 'populate' must not be null";
        assert workbenchView != null : "Parameter 'workbenchView' of method 'populate' must not be null";
        assert currentSelection != null : "Parameter 'currentSelection' of method 'populate' must not be null";

        addCommandContributionItems(menu, listener, workbenchView, currentSelection);
        addWizards(menu, listener, workbenchView, currentSelection);
        addNavigationEntries(menu, listener, workbenchView, currentSelection);

        // Sections add separators before or after their entries, so the menu may end with one;
        // only the last item is checked and disposed.
        final MenuItem[] items = menu.getItems();
        if (items != null && items.length > 0)
        {
            final MenuItem lastItem = items[items.length - 1];
            if (lastItem.getStyle() == SWT.SEPARATOR)
            {
                lastItem.dispose();
            }
        }
    }
}
