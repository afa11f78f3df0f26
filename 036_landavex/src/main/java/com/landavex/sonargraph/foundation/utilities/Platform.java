/*
 * Detects the operating system family and architecture, the Java major version and the PATH value
 * once, while the class loads, and serves them through static getters and OS predicates. The
 * static block reads the property fields declared above it, so those fields must stay declared
 * before it. getUserName asks vendor-specific JDK classes for the login name by reflection and
 * falls back to the user.name property. getEnvironmentInfo joins the detected values into lines of
 * text for reporting.
 */
package com.landavex.sonargraph.foundation.utilities;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Platform
{
    /**
     * Used by the static block for an unknown OS or a Java version it cannot parse, and by
     * getUserName when the reflective lookup fails.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(Platform.class);

    // Unknown
    private static final String UNKNOWN = "unknown";

    // Operating systems
    private static final String PROPERTY_OS_NAME = System.getProperty("os.name", UNKNOWN).trim();
    /**
     * Raw values, trimmed; getEnvironmentInfo shows them next to the detected enum constant.
     */
    private static final String PROPERTY_OS_ARCH = System.getProperty("os.arch", UNKNOWN).trim();
    private static final String PROPERTY_OS_VERSION = System.getProperty("os.version", UNKNOWN).trim();
    /**
     * Assigned once in the static block and never null, since UNKNOWN_OS is used when no family
     * matches.
     */
    private static final OperatingSystem OS;

    //Java
    private static final String PROPERTY_JAVA_VENDOR = System.getProperty("java.vendor", UNKNOWN).trim();
    /**
     * Compared with startsWith against the lower-cased vendor property, so "Oracle Corporation"
     * matches "oracle".
     */
    private static final String VENDOR_IBM = "ibm corporation";
    private static final String VENDOR_ORACLE = "oracle";
    //specification version, i.e. 1.8/9/11
    private static final String PROPERTY_JAVA_VERSION = System.getProperty("java.specification.version", UNKNOWN).trim();
    // full java version, i.e. 1.8.0_332-b09
    private static final String PROPERTY_JRE_VERSION = System.getProperty("java.version", UNKNOWN).trim();
    //major java version, i.e. 7/8/9, -1 if unknown
    private static int JAVA_VERSION;

    //Path
    private static final String PATH;

    /**
     * Presentation names are readable labels. Standard names are derived from the constant names
     * through StringUtility, so renaming a constant changes its standard name and stops
     * fromStandardName from finding the old one.
     */
    public enum OperatingSystem implements IStandardEnumeration
    {
        WINDOWS_32("Windows X86"),
        WINDOWS_64("Windows X86-64"),
        WINDOWS_ARM_64("Windows ARM64"),
        LINUX_32("Linux X86"),
        LINUX_64("Linux X86-64"),
        LINUX_ARM_64("Linux ARM64"),
        MAC_32("Mac X86"),
        MAC_64("Mac X86-64"),
        MAC_ARM_64("Mac ARM64"),
        UNKNOWN_OS(UNKNOWN);

        private final String m_presentationName;

        OperatingSystem(String presentationName)
        {
            assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'OperatingSystem' must not be empty";
            m_presentationName = presentationName;
        }

        /**
         * Converts the name to constant form and looks it up with valueOf, which throws
         * IllegalArgumentException when no constant has that name.
         */
        public static OperatingSystem fromStandardName(String standardName) throws IllegalArgumentException
        {
            assert standardName != null : "'standardName' must not be null";
            assert standardName.length() > 0 : "'standardName' must not be empty";

            final String name = StringUtility.convertStandardNameToConstantName(standardName);
            return OperatingSystem.valueOf(name);
        }

        @Override
        public final String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public final String getPresentationName()
        {
            return m_presentationName;
        }
    }

    static
    {
        OperatingSystem os = null;
        final String osName = PROPERTY_OS_NAME.toLowerCase();
        final String osArch = PROPERTY_OS_ARCH.toLowerCase();
        // Matching uses substrings of the lower-cased properties. Within each family, an arch
        // containing "aarch64" or "arm" selects ARM64. Otherwise any "64" selects 64-bit, as with
        // "amd64" or "x86_64", and anything else, such as "x86", selects 32-bit.
        if (osName.indexOf("windows") != -1)
        {
            if (osArch.indexOf("aarch64") == -1 && osArch.indexOf("arm") == -1)
            {
                os = (osArch.indexOf("64") != -1) ? OperatingSystem.WINDOWS_64 : OperatingSystem.WINDOWS_32;
            }
            else
            {
                os = OperatingSystem.WINDOWS_ARM_64;
            }
        }
        else if (osName.indexOf("linux") != -1)
        {
            if (osArch.indexOf("aarch64") == -1 && osArch.indexOf("arm") == -1)
            {
                os = (osArch.indexOf("64") != -1) ? OperatingSystem.LINUX_64 : OperatingSystem.LINUX_32;
            }
            else
            {
                os = OperatingSystem.LINUX_ARM_64;
            }
        }
        else if (osName.indexOf("mac") > -1 && osName.indexOf("x") > -1)
        {
            if (osArch.indexOf("aarch64") == -1 && osArch.indexOf("arm") == -1)
            {
                os = (osArch.indexOf("64") != -1) ? OperatingSystem.MAC_64 : OperatingSystem.MAC_32;
            }
            else
            {
                os = OperatingSystem.MAC_ARM_64;
            }
        }

        if (os == null)
        {
            os = OperatingSystem.UNKNOWN_OS;
            // sun.arch.data.model is read only for this message.
            LOGGER.warn("Unknown operating system: " + PROPERTY_OS_NAME + " [" + System.getProperty("sun.arch.data.model", "unknown") + "]");
        }
        OS = os;

        // Specification versions before 9 use the "1.x" form and are mapped by hand; later ones,
        // such as "17", are plain integers and are parsed directly.
        switch (PROPERTY_JAVA_VERSION)
        {
        case "1.8":
            JAVA_VERSION = 8;
            break;
        case "1.7":
            JAVA_VERSION = 7;
            break;
        case "1.6":
            JAVA_VERSION = 6;
            break;
        case "1.5":
            JAVA_VERSION = 5;
            break;
        default:
            int asInt = -1;
            try
            {
                asInt = Integer.parseInt(PROPERTY_JAVA_VERSION);
            }
            catch (NumberFormatException e)
            {
                LOGGER.error("Unable to parse Java version: " + PROPERTY_JAVA_VERSION);
            }
            // Stays -1 when parsing fails, for example for the "unknown" default;
            // getJavaVersionAsString turns -1 back into "unknown".
            JAVA_VERSION = asInt;
        }

        // Tries the upper-case name first, then the mixed-case spelling; if neither is set, PATH
        // becomes an empty string and is never null.
        String path = System.getenv("PATH");
        if (path == null)
        {
            path = System.getenv("Path");
        }
        PATH = path != null ? path : "";
    }

    private Platform()
    {
    }

    public static String getJavaVendor()
    {
        return PROPERTY_JAVA_VENDOR;
    }

    public static String getOperatingSystemName()
    {
        return PROPERTY_OS_NAME;
    }

    public static OperatingSystem getOperatingSystem()
    {
        return OS;
    }

    public static int getJavaVersion()
    {
        return JAVA_VERSION;
    }

    public static String getJavaVersionAsString()
    {
        return JAVA_VERSION != -1 ? Integer.toString(JAVA_VERSION) : UNKNOWN;
    }

    public static String getPath()
    {
        return PATH;
    }

    public static String getUserName()
    {
        String result = null;

        try
        {
            final String vendorLowerCase = PROPERTY_JAVA_VENDOR.toLowerCase();
            // Only Oracle and IBM vendors are tried; for any other vendor, and for UNKNOWN_OS, the
            // result stays null and the user.name property is used.
            if (vendorLowerCase.startsWith(VENDOR_ORACLE))
            {
                switch (Platform.getOperatingSystem())
                {
                case LINUX_32:
                case LINUX_64:
                case LINUX_ARM_64:
                case MAC_32:
                case MAC_64:
                case MAC_ARM_64:
                    // The class is loaded by name and called reflectively, so there is no
                    // compile-time dependency; a missing class or method lands in the Throwable
                    // catch and then in the fallback.
                    final Class<?> unixSystemClass = Class.forName("com.sun.security.auth.module.UnixSystem");
                    result = (String) unixSystemClass.getMethod("getUsername").invoke(unixSystemClass.getDeclaredConstructor().newInstance());
                    break;
                case WINDOWS_32:
                case WINDOWS_64:
                case WINDOWS_ARM_64:
                    final Class<?> windowsSystemClass = Class.forName("com.sun.security.auth.module.NTSystem");
                    result = (String) windowsSystemClass.getMethod("getName").invoke(windowsSystemClass.getDeclaredConstructor().newInstance());
                    break;
                default:
                }
            }
            else if (vendorLowerCase.startsWith(VENDOR_IBM))
            {
                // The IBM branch covers only Linux and Windows; Mac reaches the default case and
                // uses the user.name fallback.
                switch (Platform.getOperatingSystem())
                {
                case LINUX_32:
                case LINUX_64:
                case LINUX_ARM_64:
                    final Class<?> linuxSystemClass = Class.forName("com.ibm.security.auth.module.LinuxSystem");
                    result = (String) linuxSystemClass.getMethod("getUsername").invoke(linuxSystemClass.getDeclaredConstructor().newInstance());
                    break;
                case WINDOWS_32:
                case WINDOWS_64:
                case WINDOWS_ARM_64:
                    final Class<?> windowsSystemClass = Class.forName("com.ibm.security.auth.module.NTSystem");
                    result = (String) windowsSystemClass.getMethod("getName").invoke(windowsSystemClass.getDeclaredConstructor().newInstance());
                    break;
                default:
                }
            }
        }
        catch (final InvocationTargetException ite)
        {
            // The exception thrown inside the called method is unwrapped, and only its message is
            // logged.
            LOGGER.warn(ite.getCause().getMessage());
        }
        catch (final Throwable t)
        {
            LOGGER.warn("Cannot get user name from operating system: ", t);
        }

        if (result == null)
        {
            result = System.getProperty("user.name");
        }

        // "Unknown" is returned when both the reflective lookup and the property give null, so
        // callers never receive null.
        return result != null ? result : "Unknown";
    }

    public static boolean isOperatingSystem64Bit()
    {
        // ARM64 variants count as 64-bit, and UNKNOWN_OS counts as not 64-bit.
        boolean result = false;

        switch (getOperatingSystem())
        {
        case LINUX_32:
        case MAC_32:
        case WINDOWS_32:
        case UNKNOWN_OS:
            result = false;
            break;
        case LINUX_64:
        case LINUX_ARM_64:
        case MAC_64:
        case MAC_ARM_64:
        case WINDOWS_64:
        case WINDOWS_ARM_64:
            result = true;
            break;
        default:
            assert false : "Unhandled OS: " + getOperatingSystem();
        }

        return result;
    }

    public static boolean isOperatingSystemCaseSensitive()
    {
        // Only the Linux constants are treated as case-sensitive; Mac, Windows and UNKNOWN_OS
        // return false.
        boolean result = false;

        switch (getOperatingSystem())
        {
        case LINUX_32:
        case LINUX_64:
        case LINUX_ARM_64:
            result = true;
            break;
        default:
            break;
        }

        return result;
    }

    public static boolean isOperatingSystemUnixBased()
    {
        // Linux and Mac count as Unix-based; Windows and UNKNOWN_OS do not.
        boolean result = false;

        switch (getOperatingSystem())
        {
        case LINUX_32:
        case LINUX_64:
        case LINUX_ARM_64:
        case MAC_32:
        case MAC_64:
        case MAC_ARM_64:
            result = true;
            break;
        default:
            result = false;
            break;
        }

        return result;
    }

    public static boolean isMac()
    {
        boolean result = false;

        switch (getOperatingSystem())
        {
        case MAC_32:
        case MAC_64:
        case MAC_ARM_64:
            result = true;
            break;
        default:
            result = false;
            break;
        }

        return result;
    }

    public static boolean isLinux()
    {
        boolean result = false;

        switch (getOperatingSystem())
        {
        case LINUX_32:
        case LINUX_64:
        case LINUX_ARM_64:
            result = true;
            break;
        default:
            result = false;
            break;
        }

        return result;
    }

    public static boolean isWindows()
    {
        boolean result = false;

        switch (getOperatingSystem())
        {
        case WINDOWS_32:
        case WINDOWS_64:
        case WINDOWS_ARM_64:
            result = true;
            break;
        default:
            result = false;
            break;
        }

        return result;
    }

    public static List<String> getEnvironmentInfo()
    {
        List<String> envInfo = new ArrayList<>();
        // Each entry is one line of text, in the order OS, Java and Path, followed by GTK on Linux
        // only.
        envInfo.add("OS: " + OS.getPresentationName() + " " + PROPERTY_OS_VERSION + " [" + PROPERTY_OS_NAME + ", " + PROPERTY_OS_ARCH + "]");
        envInfo.add("Java: " + PROPERTY_JAVA_VENDOR + " " + PROPERTY_JRE_VERSION + " [" + PROPERTY_JAVA_VERSION + "]");
        envInfo.add("Path: " + PATH);
        if (Platform.isLinux())
        {
            // Both SWT properties are read as they are; if one is unset, string concatenation
            // prints "null" in its place.
            envInfo.add("GTK: " + System.getProperty("org.eclipse.swt.internal.gtk.theme") + " ["
                    + System.getProperty("org.eclipse.swt.internal.gtk.version") + "]");
        }
        return envInfo;
    }
}
