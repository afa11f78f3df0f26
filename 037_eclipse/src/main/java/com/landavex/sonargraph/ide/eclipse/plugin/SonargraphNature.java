/*
 * Eclipse hands the nature its project through setProject; configure and deconfigure then edit the
 * build spec in that project's description and write it back. Both read m_project, so setProject
 * must come first. Configure adds the Sonargraph builder and deconfigure removes it.
 */
package com.landavex.sonargraph.ide.eclipse.plugin;

import com.landavex.sonargraph.ide.eclipse.foundation.common.PluginConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;

/**
 * The Sonargraph project nature: configuring it appends the Sonargraph builder to the project's
 * build spec, deconfiguring it removes the builder again.
 */
public final class SonargraphNature implements IProjectNature
{
    private IProject m_project;

    @Override
    public void configure() throws CoreException
    {
        final IProjectDescription description = m_project.getDescription();
        final ICommand[] commands = description.getBuildSpec();
        // If the builder is already present, the method returns without writing, so configuring
        // twice still leaves a single entry.
        for (final ICommand next : commands)
        {
            if (PluginConstants.BUILDER_ID.equals(next.getBuilderName()))
            {
                return;
            }
        }

        final ICommand builderCommand = description.newCommand();
        builderCommand.setBuilderName(PluginConstants.BUILDER_ID);
        // The builder is appended after the existing commands, so it runs after the builders the
        // project already has.
        final ICommand[] newCommands = Arrays.copyOf(commands, commands.length + 1);
        newCommands[commands.length] = builderCommand;
        description.setBuildSpec(newCommands);
        // The description change only takes effect once it is set back on the project; the null
        // argument passes no progress monitor.
        m_project.setDescription(description, null);
    }

    @Override
    public void deconfigure() throws CoreException
    {
        final IProjectDescription description = m_project.getDescription();
        final List<ICommand> commands = new ArrayList<>(Arrays.asList(description.getBuildSpec()));
        // removeIf removes every entry with the builder ID, duplicates included, and the
        // description is written back only if something was removed.
        if (commands.removeIf(next -> PluginConstants.BUILDER_ID.equals(next.getBuilderName())))
        {
            description.setBuildSpec(commands.toArray(new ICommand[commands.size()]));
            m_project.setDescription(description, null);
        }
    }

    @Override
    public IProject getProject()
    {
        return m_project;
    }

    @Override
    public void setProject(final IProject project)
    {
        assert project != null : "Parameter 'project' of method 'setProject' must not be null";
        m_project = project;
    }
}
