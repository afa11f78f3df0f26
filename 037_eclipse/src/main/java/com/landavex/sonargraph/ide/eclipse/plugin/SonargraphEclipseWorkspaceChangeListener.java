/*
 * Watches Java model deltas and workspace resource events, and suspends the open Sonargraph
 * software system by scheduling a close job when a Sonargraph project is closed or deleted. It
 * also does so when the project's resolved classpath no longer matches the root paths recorded in
 * its module. Both listener callbacks share one flag, m_closingStarted, which closeSoftwareSystem
 * sets and which stops all further delta processing once a close has been requested. If a resource
 * event arrives while no system is open, the listener unregisters itself from both the workspace
 * and JavaCore.
 */
package com.landavex.sonargraph.ide.eclipse.plugin;

import com.landavex.sonargraph.core.model.element.ShortNameFilter;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.dynamic.ModuleInfo;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.ide.eclipse.foundation.common.PluginConstants;
import com.landavex.sonargraph.ide.eclipse.jobs.CloseSoftwareSystemJob;
import com.landavex.sonargraph.ide.eclipse.model.EclipseWorkspaceUtils;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaClassRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaSourceRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.jdt.core.ElementChangedEvent;
import org.eclipse.jdt.core.IElementChangedListener;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaElementDelta;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registered both as a JDT element listener, for classpath and close deltas, and as a resource
 * listener, for pre-close and pre-delete events.
 */
public final class SonargraphEclipseWorkspaceChangeListener implements IElementChangedListener, IResourceChangeListener
{
	private static final Logger LOGGER = LoggerFactory.getLogger(SonargraphEclipseWorkspaceChangeListener.class);

	/**
	 * Answers whether a system is currently open and supplies that system, whose Workspace child
	 * holds the modules compared against Eclipse projects.
	 */
	private final ISoftwareSystemProvider m_systemProvider;
	/**
	 * One-way latch: nothing in this class resets it, so after the first close request every later
	 * event is ignored by this instance.
	 */
	private boolean m_closingStarted = false;
	/**
	 * Only passed on to each CloseSoftwareSystemJob.
	 */
	private final IEventBroker m_eventBroker;

	public SonargraphEclipseWorkspaceChangeListener(ISoftwareSystemProvider systemProvider, IEventBroker eventBroker)
	{
		// These asserts run only with assertions enabled; otherwise null arguments are stored as
		// given.
		assert systemProvider != null : "Parameter 'systemProvider' of method 'SonargraphResourceChangeListener' must not be null";
		assert eventBroker != null : "Parameter 'eventBroker' of method 'SonargraphEclipseWorkspaceChangeListener' must not be null";

		m_systemProvider = systemProvider;
		m_eventBroker = eventBroker;
	}

	@Override
	public void elementChanged(ElementChangedEvent event)
	{
		final IJavaElementDelta delta = event.getDelta();
		// The whole delta tree is skipped once a close is pending, so a burst of events schedules
		// at most one close through this path.
		if (!m_closingStarted)
		{
			visit(delta);
		}
	}

	@Override
	public void resourceChanged(IResourceChangeEvent event)
	{
		// A listener left active without an open system removes itself from both event sources it
		// may be registered with, then stops.
		if (!m_systemProvider.hasSoftwareSystem())
		{
			LOGGER.error("No system is opened, but workspace change listener is still active and will be deactivated now.");
			ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
			JavaCore.removeElementChangedListener(this);
			return;
		}

		if (m_closingStarted)
		{
			return;
		}

		// Trace output only; it records the event type and whether the event source is a project,
		// the workspace or something else.
		if (LOGGER.isTraceEnabled())
		{
			LOGGER.trace("\n------------------- event type [" + event.getType() + "]--------------------");
			if (event.getSource() instanceof IProject)
			{
				LOGGER.trace("Change scope: Eclipse Project");
			}
			else if (event.getSource() instanceof IWorkspace)
			{
				LOGGER.trace("Change scope: Eclipse Workspace");

			}
			else
			{
				LOGGER.trace("Change scope: " + event.getSource().getClass().getName());
			}
		}

		// Only PRE_CLOSE and PRE_DELETE act, and only for resources that EclipseWorkspaceUtils
		// reports as Sonargraph resources. POST_CHANGE and every other type are merely traced.
		switch (event.getType())
		{
			case IResourceChangeEvent.POST_CHANGE:
				if (LOGGER.isTraceEnabled())
				{
					LOGGER.trace("Post change!");
				}
				break;
			case IResourceChangeEvent.PRE_CLOSE:
				if (EclipseWorkspaceUtils.isSonargraphResource(event.getResource()))
				{
					if (LOGGER.isDebugEnabled())
					{
						LOGGER.debug("Pre close of project {}", event.getResource());
					}
					closeSoftwareSystem(event.getResource().getName());
				}
				break;
			case IResourceChangeEvent.PRE_DELETE:
				if (EclipseWorkspaceUtils.isSonargraphResource(event.getResource()))
				{
					if (LOGGER.isDebugEnabled())
					{
						LOGGER.debug("Pre delete of project {}", event.getResource());
					}
					closeSoftwareSystem(event.getResource().getName());
				}
				break;
			default:
				if (LOGGER.isTraceEnabled())
				{
					LOGGER.trace("Event type: " + event.getType());
				}
				break;
		}
	}

	/**
	 * Recursive walk of the delta tree, starting at the Java model root, that descends only from
	 * the JAVA_MODEL level into its affected children. A project's own children, such as package
	 * roots and compilation units, are never visited.
	 */
	private void visit(IJavaElementDelta delta)
	{
		if (m_closingStarted)
		{
			return;
		}

		final IJavaElement element = delta.getElement();
		switch (element.getElementType())
		{
			// The root delta covers the whole Java model, so its affected children are the changed
			// projects.
			case IJavaElement.JAVA_MODEL:
				visitChildren(delta);
				break;
			case IJavaElement.JAVA_PROJECT:
				if (EclipseWorkspaceUtils.isSonargraphResource(element.getResource()))
				{
					// A closed flag takes precedence; the classpath comparison runs only when the
					// project is still open.
					if (isProjectClosed(delta.getFlags()))
					{
						LOGGER.debug("Project closed: " + element.getElementName());
						closeSoftwareSystem(element.getElementName());
					}
					else if (isClasspathChanged(delta.getFlags()))
					{
						if (element instanceof IJavaProject)
						{
							final IJavaProject javaProject = (IJavaProject) element;
							final IProject project = javaProject.getProject();
							// JavaModelException is a subclass of CoreException, so its catch
							// block must come first to get its own message. Either failure closes
							// the system, because the project can no longer be compared with its
							// module.
							try
							{
								final ModuleInfo projectInfo = EclipseWorkspaceUtils.convertToModuleInfo(project);
								// The module is found by the short name stored as a session
								// property on the project, so the property must have been set for
								// this project beforehand.
								final Workspace workspace = m_systemProvider.getSoftwareSystem().getUniqueExistingChild(Workspace.class);
								final Object moduleName = project.getSessionProperty(PluginConstants.SONARGRAPH_RESOURCE_MODULE_QUALIFIED_NAME);
								final JavaModule module = workspace.getUniqueChild(new ShortNameFilter(moduleName.toString()),
										JavaModule.class);

								// Removed active roots are checked before newly present inactive
								// roots. Either result closes the system and returns immediately.
								if (haveActiveRootPathsChanged(module, projectInfo))
								{
									LOGGER.info("Active root paths changed of project: " + project.getName() + ", resource: " + element.getResource()
											.getName());
									closeSoftwareSystem(project.getName());
									return;
								}
								else if (areInactiveRootPathsNowPresent(module, projectInfo))
								{
									LOGGER.info("Inactive root paths are now present in project: " + project.getName() + ", resource: " + element
											.getResource().getName());
									closeSoftwareSystem(project.getName());
									return;
								}
							}
							catch (final JavaModelException ex)
							{
								LOGGER.error("Failed to convert project '" + project.getName() + "' to module info: ", ex);
								UserInterfaceAdapter.getInstance().error("Failed to Convert Project",
										"Failed to process project '" + project.getName() + "'");
								closeSoftwareSystem(project.getName());
								return;
							}
							catch (final CoreException ex)
							{
								LOGGER.error("Failed to get module name property from project '" + project.getName() + "': ", ex);
								UserInterfaceAdapter.getInstance().error("Failed to Get Module Name",
										"Failed to get module name of project '" + project.getName() + "'");
								closeSoftwareSystem(project.getName());
								return;
							}
						}
					}
					// This break sits inside the Sonargraph check, so a non-Sonargraph project
					// falls through to the CLASS_FILE case and does nothing.
					break;
				}
			case IJavaElement.CLASS_FILE:
			case IJavaElement.COMPILATION_UNIT:
				break;
			case IJavaElement.PACKAGE_FRAGMENT:
			case IJavaElement.PACKAGE_FRAGMENT_ROOT:
			case IJavaElement.TYPE:
			case IJavaElement.FIELD:
			case IJavaElement.INITIALIZER:
			case IJavaElement.METHOD:
			case IJavaElement.IMPORT_CONTAINER:
			case IJavaElement.IMPORT_DECLARATION:
			case IJavaElement.PACKAGE_DECLARATION:
			// All other element types are ignored, because visit never descends below the project
			// level.
			default:
				break;
		}
	}

	private boolean isProjectClosed(int flags)
	{
		final boolean closed = (flags & IJavaElementDelta.F_CLOSED) != 0;
		return closed;
	}

	/**
	 * The flag is rechecked between siblings because visiting one project may already have
	 * requested a close.
	 */
	private void visitChildren(IJavaElementDelta delta)
	{
		for (final IJavaElementDelta nextDelta : delta.getAffectedChildren())
		{
			if (m_closingStarted)
			{
				return;
			}
			visit(nextDelta);
		}
	}

	/**
	 * Reacts to the resolved classpath flag, which also covers changes that come from resolving
	 * classpath containers or variables.
	 */
	private final boolean isClasspathChanged(int flags)
	{
		boolean changed = (flags & IJavaElementDelta.F_RESOLVED_CLASSPATH_CHANGED) != 0;
		return changed;
	}

	private void closeSoftwareSystem(final String projectName)
	{
		assert projectName != null && projectName.length() > 0 : "Parameter 'projectName' of method 'closeSoftwareSystem' must not be empty";
		// The flag is set before the system check, so delta processing stops even when the system
		// turned out to be closed already.
		m_closingStarted = true;
		if (!m_systemProvider.hasSoftwareSystem())
		{
			//System is already closed
			return;
		}

		final CloseSoftwareSystemJob closeJob = new CloseSoftwareSystemJob(m_eventBroker, m_systemProvider,
				"Sonargraph analysis will be suspended due to detected workspace changes in project '" + projectName
						+ "'.\nResume the Sonargraph analysis when you are finished with the modifications.");
		// The close runs asynchronously as an Eclipse job, so the system may still be open for a
		// short time after this returns; the flag covers that gap.
		closeJob.schedule();
	}

	/**
	 * Checks if root paths of the project that were previously excluded by the Sonargraph config are now present.
	 *
	 * @param module Corresponding module.
	 * @param projectInfo Info of the project.
	 * @return <code>true</code> if new root paths have been detected
	 */
	private boolean areInactiveRootPathsNowPresent(final JavaModule module, final ModuleInfo projectInfo)
	{
		assert module != null : "Parameter 'module' of method 'areInactiveRootPathsNowPresent' must not be null";
		assert projectInfo != null : "Parameter 'projectInfo' of method 'areInactiveRootPathsNowPresent' must not be null";

		// Non-standard root paths of the Eclipse project are compared with the module's source
		// roots.
		final List<String> projectSrcRoots = projectInfo.getNonStandardRootPaths().stream().map(r -> r.getPath()).collect(Collectors.toList());

		final List<String> inactiveModuleScrRoots = module.getChildren(JavaSourceRootDirectoryPath.class).stream().filter(r -> !r.isEnabled())
				.map(r -> FileUtility.getIdentifyingPath(r.getFile())).collect(Collectors.toList());

		// Example: disabled module source roots [C] and project roots [A, C] give [C], so the
		// method returns true.
		final List<String> inactiveSourceRoots = inactiveModuleScrRoots.stream().filter(r -> projectSrcRoots.contains(r))
				.collect(Collectors.toList());

		if (inactiveSourceRoots.size() > 0)
		{
			LOGGER.info("Inactive Sonargraph source root(s) '" + inactiveSourceRoots.stream().collect(Collectors.joining(", ")) + "' now present in project");
			return true;
		}

		// Standard root paths are compared with the module's class roots in the same way.
		final List<String> projectClsRoots = projectInfo.getStandardRootPaths().stream().map(r -> r.getPath()).collect(Collectors.toList());

		final List<String> inactiveModuleClsRoots = module.getChildren(JavaClassRootDirectoryPath.class).stream().filter(r -> !r.isEnabled())
				.map(r -> FileUtility.getIdentifyingPath(r.getFile())).collect(Collectors.toList());

		// An empty result here and above means no excluded root has reappeared, so false is
		// returned.
		final List<String> inactiveClassRoots = inactiveModuleClsRoots.stream().filter(r -> projectClsRoots.contains(r)).collect(Collectors.toList());

		if (inactiveClassRoots.size() > 0)
		{
			LOGGER.info("Inactive Sonargraph class root(s) '" + inactiveClassRoots.stream().collect(Collectors.joining(", ")) + "' now present in project");
			return true;
		}

		return false;
	}

	/**
	 * Checks if root paths that are currently active in the module still exist in the project.
	 *
	 * @param module The module hosting the active root paths.
	 * @param projectInfo Info of the project that might have changed.
	 * @return <code>true</code> if an active root path is no longer present in the project
	 */
	private boolean haveActiveRootPathsChanged(JavaModule module, ModuleInfo projectInfo)
	{
		assert module != null : "Parameter 'module' of method 'haveActiveRootPathsChanged' must not be null";
		assert projectInfo != null : "Parameter 'projectInfo' of method 'haveActiveRootPathsChanged' must not be null";

		final List<JavaSourceRootDirectoryPath> srcRoots = module.getChildren(JavaSourceRootDirectoryPath.class);
		// Enabled roots are identified through getOriginal().getFile(), while the inactive check
		// uses getFile() on the root itself.
		final List<String> activeSourceRoots = srcRoots.stream().filter(r -> r.isEnabled())
				.map(r -> FileUtility.getIdentifyingPath(r.getOriginal().getFile())).collect(Collectors.toList());

		final List<String> eclipseSrcRoots = projectInfo.getNonStandardRootPaths().stream().map(r -> r.getPath()).collect(Collectors.toList());

		// removeAll leaves the active roots that Eclipse no longer reports. Example: active [A, B]
		// and Eclipse [A] leave [B], so the method returns true.
		activeSourceRoots.removeAll(eclipseSrcRoots);
		if (activeSourceRoots.size() > 0)
		{
			LOGGER.info("Active Sonargraph source root(s) '" + activeSourceRoots.stream().collect(Collectors.joining(", ")) + "' no longer present.");
			return true;
		}

		final List<JavaClassRootDirectoryPath> classRoots = module.getChildren(JavaClassRootDirectoryPath.class);
		// Class roots are checked only when every active source root is still present.
		final List<String> activeClassRoots = classRoots.stream().filter(r -> r.isEnabled())
				.map(r -> FileUtility.getIdentifyingPath(r.getOriginal().getFile())).collect(Collectors.toList());

		final List<String> eclipseClassRoots = projectInfo.getStandardRootPaths().stream().map(r -> r.getPath()).collect(Collectors.toList());

		// Roots that Eclipse added but the module lacks are not detected here. Only removals of
		// active roots count.
		activeClassRoots.removeAll(eclipseClassRoots);
		if (activeClassRoots.size() > 0)
		{
			LOGGER.info("Active Sonargraph class root(s) '" + activeClassRoots.stream().collect(Collectors.joining(", ")) + "' no longer present.");
			return true;
		}

		return false;
	}
}
