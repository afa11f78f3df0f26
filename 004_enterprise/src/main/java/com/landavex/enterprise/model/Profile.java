/*
 * Holds a user's display choices (four metric names, two landing page names and a time series
 * length) in a nested Settings object that Jackson turns into JSON text and back. Profile wraps
 * Settings, and each of its setters calls markDirty only when the new value differs from the
 * stored one. One shared instance, built by the private constructor, is the default profile and is
 * recognised by identity. Other profiles are built either from stored JSON text or from metric
 * metadata whose technical names fill the settings, and an owner id of 0 is reported as having no
 * owner.
 */
package com.landavex.enterprise.model;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.StringWriter;

import org.jetbrains.annotations.NotNull;

/**
 * A profile contains the settings a user can change with effect to the content of pages displayed in the ui
 */
public class Profile extends Entity implements IOwnedResource
{
    public final static String DEFAULT = "default";
    public final static String PROFILE = "profile";

    /**
     * Plain bean whose getters and setters Jackson uses for both directions; the field
     * initialisers also act as the values for any property absent from parsed JSON.
     */
    private static class Settings
    {
        private String m_firstSystemMetric = "Core:CoreMaintainabilityLevel";
        private String m_secondSystemMetric = "Core:CoreLinesOfCode";
        private String m_firstModuleMetric = "Core:CoreMaintainabilityLevel";
        private String m_secondModuleMetric = "Core:CoreLinesOfCode";
        private String m_systemLandingPage = MetricPage.DEFAULT_SYSTEM;
        private String m_moduleLandingPage = MetricPage.DEFAULT_MODULE;
        /**
         * A newly created Settings covers 90 days until a caller or parsed JSON changes it.
         */
        private int m_timeSeriesLengthInDays = 90;

        @NotNull
        public String getFirstSystemMetric()
        {
            return m_firstSystemMetric;
        }

        public void setFirstSystemMetric(@NotNull String firstSystemMetric)
        {
            m_firstSystemMetric = firstSystemMetric;
        }

        @NotNull
        public String getSecondSystemMetric()
        {
            return m_secondSystemMetric;
        }

        public void setSecondSystemMetric(@NotNull String secondSystemMetric)
        {
            m_secondSystemMetric = secondSystemMetric;
        }

        @NotNull
        public String getFirstModuleMetric()
        {
            return m_firstModuleMetric;
        }

        public void setFirstModuleMetric(@NotNull String firstModuleMetric)
        {
            m_firstModuleMetric = firstModuleMetric;
        }

        @NotNull
        public String getSecondModuleMetric()
        {
            return m_secondModuleMetric;
        }

        public void setSecondModuleMetric(@NotNull String secondModuleMetric)
        {
            m_secondModuleMetric = secondModuleMetric;
        }

        public int getTimeSeriesLengthInDays()
        {
            return m_timeSeriesLengthInDays;
        }

        public void setTimeSeriesLengthInDays(int timeSeriesLengthInDays)
        {
            m_timeSeriesLengthInDays = timeSeriesLengthInDays;
        }

        @NotNull
        public String getSystemLandingPage()
        {
            return m_systemLandingPage;
        }

        public void setSystemLandingPage(@NotNull String systemLandingPage)
        {
            m_systemLandingPage = systemLandingPage;
        }

        @NotNull
        public String getModuleLandingPage()
        {
            return m_moduleLandingPage;
        }

        public void setModuleLandingPage(@NotNull String moduleLandingPage)
        {
            m_moduleLandingPage = moduleLandingPage;
        }

        @NotNull
        public String toJson()
        {
            ObjectMapper mapper = new ObjectMapper();
            StringWriter writer = new StringWriter();

            try
            {
                // Jackson derives property names from the public getters, e.g.
                // getFirstSystemMetric gives "firstSystemMetric"; toJson does not follow the
                // getter pattern, so it is not written out.
                mapper.writeValue(writer, this);
            }
            catch(IOException ex)
            {
                // With assertions disabled the exception is swallowed, and whatever text reached
                // the writer is returned.
                assert false : "Unexpected exception: " + ex.toString();
            }

            return writer.toString();
        }

        public static Settings fromJson(String json)
        {
            ObjectMapper mapper = new ObjectMapper();

            try
            {
                // Properties missing from the text keep their initial values. An unrecognised
                // property makes Jackson throw by default, and that exception is an IOException,
                // so the catch below also covers it.
                return mapper.readValue(json, Settings.class);
            }
            catch(IOException e)
            {
                // Unparseable text gives the initial settings rather than an exception.
                return new Settings();
            }
        }
    }

    /**
     * isDefaultProfile compares against this exact instance, so a profile created with the name
     * "default" is still not the default profile.
     */
    private static Profile s_default = new Profile();

    private String m_name;
    /**
     * Final, so the Settings object is never replaced; every change goes through its setters on
     * this same object.
     */
    private final Settings m_settings;
    private int m_ownerId;

    /**
     * Always returns the default profile
     */
    public static Profile getDefaultProfile()
    {
        return s_default;
    }

    private Profile()
    {
        m_name = DEFAULT;
        m_settings = new Settings();
        // An owner id of 0 makes getOwnerId return null.
        m_ownerId = 0;
    }

    public Profile(@NotNull String name, @NotNull String jsonSettings, int ownerId)
    {
        m_name = name;
        // Malformed or unrecognised JSON silently yields the initial settings instead of failing
        // construction.
        m_settings = Settings.fromJson(jsonSettings);
        m_ownerId = ownerId;
    }

    public Profile(@NotNull String name, @NotNull MetricMetaData m1, @NotNull MetricMetaData m2, @NotNull MetricMetaData m3, @NotNull MetricMetaData m4,
            @NotNull String systemLandingPage, @NotNull String moduleLandingPage, int timeSeriesLength, int ownerId)
    {
        m_name = name;
        m_ownerId = ownerId;
        m_settings = new Settings();
        // Argument order matters: m1 and m2 fill the system metrics, m3 and m4 fill the module
        // metrics.
        m_settings.setFirstSystemMetric(m1.getTechnicalName());
        m_settings.setSecondSystemMetric(m2.getTechnicalName());
        m_settings.setFirstModuleMetric(m3.getTechnicalName());
        m_settings.setSecondModuleMetric(m4.getTechnicalName());
        m_settings.setSystemLandingPage(systemLandingPage);
        m_settings.setModuleLandingPage(moduleLandingPage);
        // The Settings setters are called directly, so construction never goes through markDirty.
        m_settings.setTimeSeriesLengthInDays(timeSeriesLength);
    }

    @Override
    public Integer getOwnerId()
    {
        // 0 maps to null; any other value, e.g. 7, is returned boxed as 7.
        return m_ownerId == 0 ? null : m_ownerId;
    }

    @Override
    public void setOwnerId(final int ownerId)
    {
        // Assigning 0 here makes the profile report no owner. Unlike the other setters, this one
        // does not call markDirty.
        m_ownerId = ownerId;
    }

    public boolean isDefaultProfile()
    {
        return this == s_default;
    }

    @NotNull
    public String getName()
    {
        return m_name;
    }

    public void setName(@NotNull String name)
    {
        // Comparing before assigning keeps an unchanged profile clean. Setting "reports" when the
        // name is already "reports" leaves the dirty state untouched.
        if(!name.equals(m_name))
        {
            m_name = name;
            markDirty();
        }
    }

    @NotNull
    public String getFirstSystemMetric()
    {
        return m_settings.getFirstSystemMetric();
    }

    public void setFirstSystemMetric(@NotNull String firstSystemMetric)
    {
        // Same equality guard as setName, applied to the value stored in Settings; every string
        // setter below follows this pattern.
        if(!firstSystemMetric.equals(m_settings.getFirstSystemMetric()))
        {
            m_settings.setFirstSystemMetric(firstSystemMetric);
            markDirty();
        }
    }

    @NotNull
    public String getSecondSystemMetric()
    {
        return m_settings.getSecondSystemMetric();
    }

    public void setSecondSystemMetric(@NotNull String secondSystemMetric)
    {
        if(!secondSystemMetric.equals(m_settings.getSecondSystemMetric()))
        {
            m_settings.setSecondSystemMetric(secondSystemMetric);
            markDirty();
        }
    }

    @NotNull
    public String getFirstModuleMetric()
    {
        return m_settings.getFirstModuleMetric();
    }

    public void setFirstModuleMetric(@NotNull String firstModuleMetric)
    {
        if(!firstModuleMetric.equals(m_settings.getFirstModuleMetric()))
        {
            m_settings.setFirstModuleMetric(firstModuleMetric);
            markDirty();
        }
    }

    @NotNull
    public String getSecondModuleMetric()
    {
        return m_settings.getSecondModuleMetric();
    }

    public void setSecondModuleMetric(@NotNull String secondModuleMetric)
    {
        if(!secondModuleMetric.equals(m_settings.getSecondModuleMetric()))
        {
            m_settings.setSecondModuleMetric(secondModuleMetric);
            markDirty();
        }
    }

    @NotNull
    public String getSystemLandingPage()
    {
        return m_settings.getSystemLandingPage();
    }

    public void setSystemLandingPage(@NotNull String pageName)
    {
        if(!pageName.equals(m_settings.getSystemLandingPage()))
        {
            m_settings.setSystemLandingPage(pageName);
            markDirty();
        }
    }

    @NotNull
    public String getModuleLandingPage()
    {
        return m_settings.getModuleLandingPage();
    }

    public void setModuleLandingPage(@NotNull String pageName)
    {
        if(!pageName.equals(m_settings.getModuleLandingPage()))
        {
            m_settings.setModuleLandingPage(pageName);
            markDirty();
        }
    }

    public int getTimeSeriesLengthInDays()
    {
        return m_settings.getTimeSeriesLengthInDays();
    }

    public void setTimeSeriesLengthInDays(int timeSeriesLengthInDays)
    {
        // Compared as int, so setting 90 on a profile that already holds 90 does not call
        // markDirty.
        if(timeSeriesLengthInDays != m_settings.getTimeSeriesLengthInDays())
        {
            m_settings.setTimeSeriesLengthInDays(timeSeriesLengthInDays);
            markDirty();
        }
    }

    @NotNull
    public String toJson()
    {
        // Only the settings are serialized; the name and owner id are not part of this text and
        // are passed separately to the JSON constructor.
        return m_settings.toJson();
    }
}
