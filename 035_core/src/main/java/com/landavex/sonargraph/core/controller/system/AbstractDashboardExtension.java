package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.dashboard.IDashboardProvider;
import com.landavex.sonargraph.core.model.system.Extension;

/**
 * Base class for extensions that provide a dashboard.
 */
public abstract class AbstractDashboardExtension extends Extension implements IDashboardProvider
{
}
