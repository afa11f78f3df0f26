package com.landavex.enterprise.foundation;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Detects the operating system and the per-user application directories, caching both in static
 * fields.
 */
public final class Platform
{
    public enum OperatingSystem
    {
        WINDOWS_32, WINDOWS_64, LINUX_32, LINUX_64, MAC_32, MAC_64, UNKNOWN
    }

    private static OperatingSystem OS;

    /**
     * Return whether the operating system is a Mac
     * 
     * @return true, if OS is Mac, false otherwise
     */
    public static boolean isMac()
    {
        switch (getOperatingSystem())
        {
            case MAC_32:
            case MAC_64:
                return true;
            default:
                return false;
        }
    }

    /**
     * Return whether the operating system is Linux
     * 
     * @return true, if OS is Linux, false otherwise
     */
    public static boolean isLinux()
    {
        switch (getOperatingSystem())
        {
            case LINUX_32:
            case LINUX_64:
                return true;
            default:
                return false;
        }
    }

    /**
     * Return whether the operating system is Windows
     * 
     * @return true, if OS is WINDOWS, false otherwise
     */
    public static boolean isWindows()
    {
        switch (getOperatingSystem())
        {
            case WINDOWS_32:
            case WINDOWS_64:
                return true;
            default:
                return false;
        }
    }

    /**
     * Detected once and cached. "sun.arch.data.model" gives the JVM's bitness, e.g. "64", not the
     * system's. A missing property counts as 32-bit.
     */
    public static OperatingSystem getOperatingSystem()
    {
        if (OS == null)
        {
            final String osName = System.getProperty("os.name", "unknown").trim().toLowerCase(); //$NON-NLS-1$
            final String archName = System.getProperty("sun.arch.data.model", "unknown"); //$NON-NLS-1$
            final boolean is64Bit = archName.indexOf("64") > -1;

            if (osName.indexOf("windows") >= 0) //$NON-NLS-1$
            {
                OS = is64Bit ? OperatingSystem.WINDOWS_64 : OperatingSystem.WINDOWS_32;
            }
            else if (osName.indexOf("linux") >= 0) //$NON-NLS-1$
            {
                OS = is64Bit ? OperatingSystem.LINUX_64 : OperatingSystem.LINUX_32;
            }
            else if (osName.indexOf("mac") > -1 && osName.indexOf("x") > -1) //$NON-NLS-1$ //$NON-NLS-2$
            {
                OS = is64Bit ? OperatingSystem.MAC_64 : OperatingSystem.MAC_32;
            }
            else
            {
                OS = OperatingSystem.UNKNOWN;
            }
        }

        return OS;
    }

    /**
     * Must be set before the first getWorkingDirectory call. After that the cached directory wins
     * until resetWorkingDirectory is called.
     */
    public static boolean TEST_MODE = false;
    public static final String APP_NAME = "Sonargraph-Enterprise";

    public static final String SNAPSHOT_EXT = ".snapshot";

    /**
     * The private constructor for this class.
     */
    private Platform()
    {
    }

    private static File APP_DIR;

    /**
     * Resolved once and cached. Test mode uses ./test-app-data. Otherwise the directory is the
     * user home when env var sge.container is set, or else a landavex/APP_NAME folder under
     * APPDATA (or the user home's AppData\Roaming) on Windows, under Library/Application Support
     * on Mac, or under ~/.landavex.
     */
    public static File getWorkingDirectory()
    {
        if (APP_DIR != null)
        {
            return APP_DIR;
        }

        if (TEST_MODE)
        {
            APP_DIR = new File("./test-app-data").getAbsoluteFile();
        }
        else
        {
            final String userHome = System.getProperty("user.home");

            final String appDataDir;

            // running in container
            if (System.getenv("sge.container") != null)
            {
                appDataDir = userHome;
            }

            // normal running
            else if (isWindows())
            {
                final String appDataEnvVar = System.getenv("APPDATA");
                if (appDataEnvVar != null)
                {
                    appDataDir = String.format("%s\\hello2morrow\\%s", appDataEnvVar, APP_NAME);
                }
                else
                {
                    appDataDir = String.format("%s\\AppData\\Roaming\\hello2morrow\\%s", userHome, APP_NAME); //$NON-NLS-1$
                }
            }
            else if (isMac())
            {
                appDataDir = String.format("%s/Library/Application Support/landavex/%s", userHome, APP_NAME);
            }
            else
            {
                appDataDir = String.format("%s/.landavex/%s", userHome, APP_NAME);
            }

            APP_DIR = new File(appDataDir);
        }

        // A failed creation is only printed. The path is still returned, so later file access
        // there fails instead.
        if (!APP_DIR.exists())
        {
            if (!APP_DIR.mkdirs())
            {
                System.err.println("Failed to create directory: " + APP_DIR.getAbsolutePath());
            }
        }

        return APP_DIR;
    }

    /**
     * Makes the next getWorkingDirectory call resolve the directory again, e.g. after TEST_MODE
     * changes. LicenseUtilities keeps its own cached license file.
     */
    public static void resetWorkingDirectory()
    {
        APP_DIR = null;
    }

    public static DateFormat SNAPSHOT_FILENAME_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    public static File getSnapshotDirectory()
    {
        return new File(getWorkingDirectory(), "snapshots");
    }

    /**
     * Created on demand. As with the working directory, a failure is only reported on stderr.
     */
    public static File getTempDirectory()
    {
        final File result = new File(getWorkingDirectory(), "temp");
        if (!result.isDirectory())
        {
            if (!result.mkdirs())
            {
                System.err.println("Failed to create directory: " + result.getAbsolutePath());
            }
        }
        return result;
    }

}
