/*
 * Base for Sonargraph Quality goals. The final execute validates the installation directory,
 * registers it as the installation location, runs the subclass's executeInternal, and always
 * unmounts archive files afterwards. Subclasses supply only executeInternal.
 */
package com.landavex.sonargraph.maven.quality;

import com.landavex.common.fileaccess.iface.FileManagerFactory;
import com.landavex.common.fileaccess.iface.IFileManager;
import com.landavex.common.fileaccess.iface.IPath;
import com.landavex.common.installation.InstallationUtilities;
import com.landavex.sonargraph.maven.common.AbstractBatchMojo;

import de.schlichtherle.io.ArchiveException;
import de.schlichtherle.io.File;

import org.apache.maven.plugin.MojoExecutionException;

public abstract class AbstractSonargraphQualityMojo extends AbstractBatchMojo
{
    /**
     * The installation directory for the Sonargraph Quality product used for scanning.
     * @parameter expression="${sonargraph.installationDirectory}"
     * @required
     */
    private String installationDirectory;

    private InstallationDirectoryValidator instDirValidator;

    @Override
    public void checkInputData() throws MojoExecutionException
    {
        // A new validator is built on each call from the current parameter value and registered
        // before the inherited check runs.
        instDirValidator = new InstallationDirectoryValidator(installationDirectory, "sonargraph.installationDirectory");
        setValidator(instDirValidator);
        super.checkInputData();
    }

    /* (non-Javadoc)
     * @see org.apache.maven.plugin.Mojo#execute()
     */
    @Override
    public final void execute() throws MojoExecutionException
    {
        checkInputData();

        final IFileManager fileManager = FileManagerFactory.getInstance().getFileManager();
        final IPath installPath = fileManager.getPath(installationDirectory);
        // Set before executeInternal, so the location is already in place when the subclass work
        // starts.
        InstallationUtilities.setInstallationDirectory(installPath);

        try
        {
            executeInternal();
        }
        finally
        {
            // Unmounting sits in finally so archive files are released even if executeInternal
            // throws. An ArchiveException here is rethrown and, by Java finally rules, replaces
            // any exception already in flight.
            try
            {
                File.umount();
            }
            catch (ArchiveException ex)
            {
                throw new MojoExecutionException(ex.getLocalizedMessage(), ex);
            }
        }
    }

    protected abstract void executeInternal() throws MojoExecutionException;
}
