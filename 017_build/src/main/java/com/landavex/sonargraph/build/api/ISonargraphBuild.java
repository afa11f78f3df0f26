/*
 * Declares the operations of the build service, which mostly report through ServiceResponse
 * objects, and a Version value type nested in it. Version parses dotted text into four integers,
 * orders versions numerically field by field from major to build, and bases equals and hashCode on
 * all four fields. The open overloads differ only in how many of the system info, workspace
 * profile, quality model and parameter map they supply.
 */
package com.landavex.sonargraph.build.api;

import java.io.File;
import java.util.Map;

/**
 * The service that the SonargraphBuild application registers in its OSGi framework. Clients reach it through the
 * shared API package.
 */
public interface ISonargraphBuild
{
    public static final class Version implements Comparable<Version>
    {
        private final int m_major;
        private final int m_minor;
        private final int m_micro;
        private final int m_build;

        public Version(final int major, final int minor, final int micro, final int build)
        {
            m_major = major;
            m_minor = minor;
            m_micro = micro;
            m_build = build;
        }

        public static Version fromString(final String version)
        {
            assert version != null && version.length() > 0 : "Parameter 'version' of method 'fromString' must not be empty";

            final String[] parts = version.trim().split("\\.");
            if (parts.length < 3 || parts.length > 4)
            {
                throw new IllegalArgumentException("Unsupported version format: " + version);
            }
            final int build = parts.length == 4 ? Integer.parseInt(parts[3]) : 0;
            return new Version(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), build);
        }

        public String getVersionWithoutBuildNumber()
        {
            return m_major + "." + m_minor + "." + m_micro;
        }

        @Override
        public int compareTo(final Version other)
        {
            assert other != null : "Parameter 'other' of method 'compareTo' must not be null";

            // The comparison is numeric and not textual, so 8.10.0 sorts after 8.9.5 because 10 >
            // 9, although "8.10" < "8.9" as strings.
            if (m_major != other.m_major)
            {
                return Integer.compare(m_major, other.m_major);
            }
            if (m_minor != other.m_minor)
            {
                return Integer.compare(m_minor, other.m_minor);
            }
            if (m_micro != other.m_micro)
            {
                return Integer.compare(m_micro, other.m_micro);
            }
            return Integer.compare(m_build, other.m_build);
        }

        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;
            // All four fields that compareTo uses are hashed, so versions that are equal under
            // compareTo also have equal hash codes.
            result = prime * result + m_major;
            result = prime * result + m_minor;
            result = prime * result + m_micro;
            result = prime * result + m_build;
            return result;
        }

        @Override
        public boolean equals(final Object obj)
        {
            if (this == obj)
            {
                return true;
            }
            if (obj == null || getClass() != obj.getClass())
            {
                return false;
            }
            // Equality is defined as a comparison result of 0, which keeps equals consistent with
            // the ordering.
            return compareTo((Version) obj) == 0;
        }

        @Override
        public String toString()
        {
            // The build number is always printed, so fromString applied to toString gives an equal
            // version.
            return getVersionWithoutBuildNumber() + "." + m_build;
        }
    }

    Version getVersion();

    ServiceResponse getInitializationStatus();

    ServiceResponse open(File systemDirectory);

    ServiceResponse open(File systemDirectory, String workspaceProfile);

    ServiceResponse open(File systemDirectory, String workspaceProfile, File qualityModelFile);

    ServiceResponse open(File systemDirectory, SystemInfo systemInfo, String workspaceProfile, File qualityModelFile);

    ServiceResponse open(File systemDirectory, SystemInfo systemInfo, String workspaceProfile, File qualityModelFile,
            Map<String, String> instSpecificParameterMap);

    ServiceResponse setVirtualModel(String virtualModel);

    ServiceResponse refresh();

    ServiceResponse getScriptRunnerStatus();

    ServiceResponse createSnapshot(File snapshotDirectory, String snapshotFileName);

    ServiceResponse createReport(ReportRequest reportRequest);

    ServiceResponse checkQualityGates();

    ServiceResponse failIfExists(FailSet failSet);

    ServiceResponse close();

    ServiceResponseWithOutcome<File> createDynamicSystem(SystemInfo system, File qualityModelFile);

    ServiceResponse resendFaildUploads(ResendFailedUploadsRequest request);
}
