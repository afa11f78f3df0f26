/*
 * Reuses the resolution view support and reports TaskDefinition as the resolution class relevant
 * for show-in-view, so only tasks are considered.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.resolution.TaskDefinition;

public final class TasksViewShowInViewSupport extends ResolutionViewShowInViewSupport
{
    TasksViewShowInViewSupport(String presentationName, String imageName)
    {
        super(presentationName, imageName);
    }

    @Override
    protected Class<? extends Resolution> getRelevantClassForShowInView()
    {
        return TaskDefinition.class;
    }
}
