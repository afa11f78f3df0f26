/*
 * Registers four Sonargraph tasks on a Gradle project, each with a project extension of the same
 * name built from SonargraphExtension, and puts every task in one task group. apply calls addTask
 * once per task name.
 */
package com.landavex.sonargraph.build.client.gradle;

import org.gradle.api.Plugin;
import org.gradle.api.Project;

/**
 * Adds the Sonargraph tasks to a project, each with a configuration block of the same name.
 */
public class SonargraphGradlePlugin implements Plugin<Project>
{
    private static final String GROUP = "Sonargraph";

    @Override
    public void apply(final Project project)
    {
        assert project != null : "Parameter 'project' of method 'apply' must not be null";

        addTask(project, "sonargraphGlobalReport", SonargraphGlobalReportTask.class);
        addTask(project, "sonargraphBatchReport", SonargraphBatchReportTask.class);
        addTask(project, "sonargraphGlobalSystem", SonargraphGlobalSystemTask.class);
        addTask(project, "sonargraphMultipleSystems", SonargraphMultipleSystemsTask.class);
    }

    private static void addTask(final Project project, final String name, final Class<? extends AbstractSonargraphReportTask> type)
    {
        // Extension and task share one name, and the extension is created before the task.
        project.getExtensions().create(name, SonargraphExtension.class);
        project.getTasks().create(name, type).setGroup(GROUP);
    }
}
