/*
 * Declares what an assignment target exposes: its visible child session nodes and its session
 * element.
 */
package com.landavex.sonargraph.core.model.session;

import java.util.List;

public interface IAssignableTarget
{
    List<SessionNode> getVisibleSessionNodeChildren();

    SessionElement getSessionElement();
}
