/*
 * Models Eclipse platform releases as major/minor/micro triples, with micro -1 when a release is
 * identified by major and minor alone, and maps the running platform to one of them. Comparison is
 * lexicographic over the three numbers, and isSupported uses it to accept only releases strictly
 * between TOO_OLD and NEXT_RELEASE. getEclipseRelease finds the org.eclipse.platform bundle
 * through the products extension point and feeds its version string to parse, which falls back to
 * TOO_OLD when nothing matches. The static info helpers read the product name and installed
 * features from the running Platform.
 */
package com.landavex.sonargraph.client.eclipse.application;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IBundleGroup;
import org.eclipse.core.runtime.IBundleGroupProvider;
import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.Version;

public enum EclipseRelease
{
    LUNA(4, 4), //
    MARS(4, 5), //
    NEON(4, 6), //
    OXYGEN(4, 7, 0), //
    OXYGEN_1(4, 7, 1), //
    OXYGEN_2(4, 7, 2), //
    OXYGEN_3(4, 7, 3), //
    PHOTON(4, 8), //
    _201809(4, 9), //
    _201812(4, 10), //
    _201903(4, 11), //
    NEXT_RELEASE(4, 12); //

    private final int m_major;
    private final int m_minor;
    /**
     * A value of -1 means there is no micro part. It then sorts below any micro of 0 or more and
     * is left out of toString.
     */
    private final int m_micro;
    /**
     * Releases up to and including this one are not supported
     */
    public static final EclipseRelease TOO_OLD = OXYGEN_2;

    private EclipseRelease(int major, int minor)
    {
        this(major, minor, -1);
    }

    private EclipseRelease(int major, int minor, int micro)
    {
        m_major = major;
        m_minor = minor;
        m_micro = micro;
    }

    public int getMajor()
    {
        return m_major;
    }

    public int getMinor()
    {
        return m_minor;
    }

    public int getMicro()
    {
        return m_micro;
    }

    /**
     * True for PHOTON and every later constant: each has minor 8 or more, while OXYGEN_3 has minor
     * 7 with major 4.
     */
    public boolean isPhotonOrLater()
    {
        return isAfter(OXYGEN_3);
    }

    public boolean isSupported()
    {
        // Both bounds are exclusive, so OXYGEN_2 (4.7.2) and NEXT_RELEASE (4.12) are rejected, and
        // only OXYGEN_3 through _201903 count as supported.
        if (isAfter(TOO_OLD) && isBefore(NEXT_RELEASE))
        {
            return true;
        }
        return false;
    }

    public boolean isBefore(EclipseRelease other)
    {
        assert other != null : "Parameter 'other' of method 'isBefore' must not be null";

        if (getMajor() < other.getMajor())
        {
            return true;
        }
        if (getMajor() > other.getMajor())
        {
            return false;
        }

        if (getMinor() < other.getMinor())
        {
            return true;
        }
        if (getMinor() > other.getMinor())
        {
            return false;
        }

        // Reached only with equal major and minor. An equal micro returns false, so a release is
        // never before itself. A micro of -1 is below 0, so a 4.7 without micro counts as earlier
        // than OXYGEN (4.7.0).
        if (getMicro() < other.getMicro())
        {
            return true;
        }
        return false;
    }

    public boolean isAfter(EclipseRelease other)
    {
        assert other != null : "Parameter 'other' of method 'isAfter' must not be null";
        // Swaps the operands of isBefore, so it is strict in the same way.
        return other.isBefore(this);
    }

    @Override
    public String toString()
    {
        final StringBuilder result = new StringBuilder(String.valueOf(m_major));
        result.append(".").append(m_minor);
        if (m_micro > -1)
        {
            result.append(".").append(m_micro);
        }
        return result.toString();
    }

    public static EclipseRelease parse(String eclipseVersionString)
    {
        // A null or empty string maps to TOO_OLD, which isSupported rejects.
        if (eclipseVersionString == null || eclipseVersionString.isEmpty())
        {
            return TOO_OLD;
        }
        for (final EclipseRelease release : EclipseRelease.values())
        {
            if (release.getMicro() > -1)
            {
                // Micro-aware constants need the exact major.minor.micro prefix plus a dot. For
                // example, 4.7.3.x selects OXYGEN_3, while 4.7.4.x matches none of the constants
                // and falls through to TOO_OLD.
                if (eclipseVersionString.startsWith(release.getMajor() + "." + release.getMinor() + "." + release.getMicro() + "."))
                {
                    return release;
                }
            }
            else
            {
                // Constants without a micro accept any micro after major.minor, so a 4.9.2.x
                // string resolves to _201809.
                if (eclipseVersionString.startsWith(release.getMajor() + "." + release.getMinor() + "."))
                {
                    return release;
                }
            }
        }
        return TOO_OLD;
    }

    public static EclipseRelease getEclipseRelease()
    {
        // When no platform bundle is found, the empty version prints as 0.0.0, matches no constant
        // and yields TOO_OLD.
        return parse(getEclipseVersion().toString());
    }

    public static Version getEclipseVersion()
    {
        final IExtensionRegistry registry = Platform.getExtensionRegistry();
        // Scans the products extensions for one contributed by org.eclipse.platform and returns
        // that bundle's version; the first match wins.
        final IExtensionPoint point = registry.getExtensionPoint("org.eclipse.core.runtime.products");
        if (point != null)
        {
            for (final IExtension ext : point.getExtensions())
            {
                final IContributor contributor = ext.getContributor();
                if (contributor != null)
                {
                    if ("org.eclipse.platform".equals(contributor.getName()))
                    {
                        final Bundle bundle = Platform.getBundle(contributor.getName());
                        if (bundle != null)
                        {
                            return bundle.getVersion();
                        }
                    }
                }
            }
        }
        return Version.emptyVersion;
    }

    /**
     * Does not depend on which constant it is called on. It returns the version of the current
     * product's defining bundle, or the empty version when the platform is not running or has no
     * product or bundle.
     */
    public Version getProductVersion()
    {
        if (Platform.isRunning())
        {
            final IProduct product = Platform.getProduct();
            if (product != null)
            {
                final Bundle definingBundle = product.getDefiningBundle();
                if (definingBundle != null)
                {
                    final Version platformVersion = definingBundle.getVersion();
                    return platformVersion;
                }
            }
        }
        return Version.emptyVersion;
    }

    public static String getProductInfo()
    {
        final IProduct product = Platform.getProduct();
        if (product != null)
        {
            return product.getName();
        }
        return "<unknown product>";
    }

    public static String getInstalledFeaturesInfo()
    {
        final IBundleGroupProvider[] providers = Platform.getBundleGroupProviders();
        if (providers != null)
        {
            // Collects the groups from all providers, keeping one of any groups that are equal
            // under the group's equals, before sorting them by identifier.
            final Set<IBundleGroup> features = new HashSet<>();

            for (final IBundleGroupProvider provider : providers)
            {
                for (final IBundleGroup feature : provider.getBundleGroups())
                {
                    features.add(feature);
                }
            }

            final List<IBundleGroup> sorted = new ArrayList<>(features);
            sorted.sort(new Comparator<IBundleGroup>()
            {
                @Override
                public int compare(IBundleGroup bundle1, IBundleGroup bundle2)
                {
                    return bundle1.getIdentifier().compareTo(bundle2.getIdentifier());
                }
            });
            final StringBuilder featureInfo = new StringBuilder();
            // Each feature becomes an indented line that starts with a newline. The result
            // therefore begins with a line break, and it is empty when no features are reported.
            sorted.forEach(group -> featureInfo
                    .append(String.format("\n   %s (%s, %s)", group.getName(), group.getIdentifier(), group.getVersion())));
            return featureInfo.toString();
        }
        return "Failed to determine installed features";
    }
}
