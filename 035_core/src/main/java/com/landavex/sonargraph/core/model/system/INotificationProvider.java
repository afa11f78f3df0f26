/*
 * Collects messages with a Severity and a flag to switch to the error view, and records when they
 * are consumed.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.element.IExtension;

public interface INotificationProvider extends IExtension
{
    void add(String message, Severity warning, boolean switchToErrorView);

    void notificationsConsumed();
}
