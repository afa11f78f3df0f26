/*
 * Extension that supplies one dashboard.
 */
package com.landavex.sonargraph.core.model.dashboard;

import com.landavex.sonargraph.core.model.element.IExtension;

public interface IDashboardProvider extends IExtension
{
    Dashboard getDashboard();
}
