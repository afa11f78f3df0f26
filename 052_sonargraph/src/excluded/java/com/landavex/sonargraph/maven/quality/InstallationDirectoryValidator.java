/*
 * Checks that a configured path looks like a Sonargraph Quality installation. Problems are
 * collected as text in the inherited m_ErrorMessages list rather than thrown. The checks run in
 * order: an empty or missing value, an unusable path, a non-directory, six required
 * subdirectories, and finally a postgres folder two levels below lib. Only the first two checks
 * stop early. The later ones keep adding messages, so one bad directory can report several errors.
 * Any Throwable raised during the checks becomes one more message.
 */
package com.landavex.sonargraph.maven.quality;

import com.landavex.common.fileaccess.iface.FileManagerFactory;
import com.landavex.common.fileaccess.iface.IFileManager;
import com.landavex.common.fileaccess.iface.IPath;
import com.landavex.sonar.core.foundation.Product;
import com.landavex.sonargraph.build.common.AbstractInputParameterValidator;
import com.landavex.sonargraph.build.common.StringKey;
import com.landavex.sonargraph.build.publicinterface.IInputParameterValidator;

import java.io.File;

public class InstallationDirectoryValidator extends AbstractInputParameterValidator implements IInputParameterValidator
{
    private String m_InstallationDirectory;
    private String m_InstallDirParamName;

    public InstallationDirectoryValidator(final String installationDir, final String parameterName)
    {
        m_InstallationDirectory = installationDir;
        m_InstallDirParamName = parameterName;
    }

    /* (non-Javadoc)
     * @see com.landavex.sonargraph.build.common.AbstractInputParameterValidator#validate()
     */
    @Override
    public void validate()
    {
        super.validate();

        try
        {
            final String quality = Product.SONARGRAPH_QUALITY.getPresentationName();
            // A null or empty value gets a single message and returns at once, because no path can
            // be built from it.
            if (m_InstallationDirectory == null || m_InstallationDirectory.length() == 0)
            {
                m_ErrorMessages.add(StringKey.MESSAGE_INVALID_PARAMETER.getString(m_InstallDirParamName)
                    + StringKey.MESSAGE_MISSING_PATH.getString(m_InstallDirParamName));
                return;
            }
            final IFileManager fileManager = FileManagerFactory.getInstance().getFileManager();
            final IPath installPath = fileManager.getPath(m_InstallationDirectory);
            if (!installPath.isValid())
            {
                m_ErrorMessages.add("Parameter '" + m_InstallDirParamName + "' does not point to a valid " + quality
                    + " installation directory. '" + m_InstallationDirectory + "' is not a valid directory.");
                return;
            }
            // Unlike the checks above, this does not return. The subdirectory and postgres checks
            // still run and will usually add their own messages.
            if (!installPath.isDirectory())
            {
                m_ErrorMessages.add("Parameter '" + m_InstallDirParamName + "' does not point to a valid " + quality
                    + " installation directory. '" + m_InstallationDirectory + "' is not a directory.");
            }
            // Each required subdirectory gets its own code: config gets 1223, and the list runs up
            // to template with 1228. After the six calls i is 1229, which the postgres message
            // uses.
            int i = 1223;
            checkDirectory(installPath, "config", i++);
            checkDirectory(installPath, "config/codechecker", i++);
            checkDirectory(installPath, "config/plugins", i++);
            checkDirectory(installPath, "config/QualityModels", i++);
            checkDirectory(installPath, "lib", i++);
            checkDirectory(installPath, "template", i++);

            // Plain java.io.File is used here because the search below needs directory listings.
            final java.io.File libDir = new java.io.File(installPath.getAbsolutePath(), "lib");

            // Check for Postgres
            boolean found = false;
            if (libDir.isDirectory())
            {
                // listFiles returns null if the directory cannot be read, hence the null checks at
                // both levels.
                final java.io.File libDirContent[] = libDir.listFiles();
                if (libDirContent != null)
                {
                    for (final java.io.File inLibDir : libDirContent)
                    {
                        if (inLibDir.isDirectory())
                        {
                            final java.io.File inLibDirContent[] = inLibDir.listFiles();
                            if (inLibDirContent != null)
                            {
                                for (final java.io.File postgresDirCandidate : inLibDirContent)
                                {
                                    // Only a match at depth two counts, such as lib/<any
                                    // folder>/postgres-data. A folder lib/postgres directly under
                                    // lib is not searched for itself, only inside.
                                    if (postgresDirCandidate.getName().startsWith("postgres")
                                        && postgresDirCandidate.isDirectory())
                                    {
                                        found = true;
                                        // This leaves only the inner loop. The found check below
                                        // then stops the outer loop too.
                                        break;
                                    }
                                }
                            }
                        }
                        if (found)
                        {
                            break;
                        }
                    }
                }
            }

            // Reported with code 1229, taken from the counter left after the six directory checks.
            if (found == false)
            {
                m_ErrorMessages.add("Installation directory '" + m_InstallationDirectory + "' does not point to the "
                    + Product.SONARGRAPH_QUALITY.getPresentationName() + " installation directory (error: " + i++ + ").");
            }
        }
        catch (Throwable t)
        {
            // Any failure, including one from the file manager, is turned into a message so
            // validate itself never throws.
            m_ErrorMessages.add(t.getLocalizedMessage());
        }
    }

    /**
     * Resolves the directory relative to the installation path. It records a message carrying
     * errorCode when the directory is unusable or not a directory, so each missing folder can be
     * told apart by its code.
     */
    private void checkDirectory(final IPath basePath, final String directory, final int errorCode)
    {
        final String quality = Product.SONARGRAPH_QUALITY.getPresentationName();
        final IFileManager fileManager = FileManagerFactory.getInstance().getFileManager();
        final IPath dirPath = fileManager.getPath(basePath, directory);
        if (!dirPath.isValid() || !dirPath.isDirectory())
        {
            m_ErrorMessages.add("Parameter '" + m_InstallDirParamName + "' does not point to a valid " + quality
                + " installation directory. Installation directory '" + m_InstallationDirectory + "' of " + quality
                + " does not contain the directory '" + directory + "'. Error: " + errorCode + ").");
        }
    }

}
