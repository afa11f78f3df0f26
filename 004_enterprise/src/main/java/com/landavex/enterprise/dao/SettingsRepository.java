package com.landavex.enterprise.dao;

import com.landavex.enterprise.foundation.DateUtility;
import com.landavex.enterprise.foundation.LicenseException;
import com.landavex.enterprise.foundation.LicenseUtilities;
import com.landavex.enterprise.model.SystemSettings;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.Map;
import java.util.Properties;

import javax.annotation.PostConstruct;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * Manages system wide settings stored at the backend.
 */
@org.springframework.stereotype.Repository
public class SettingsRepository extends SettingsProviderRepository<SystemSettings>
{
  private static final Logger LOGGER = LoggerFactory.getLogger(SettingsRepository.class);

  public static final String SETTINGS  = "settings";

  public static final String EXPIRATION  = "Expiration";
  public static final String LINES_OF_CODE  = "LinesOfCode";

  private SystemSettings m_settings;
  private int            m_oldComparisonPeriodInDays;
  private Properties     m_versionProperties;
  private Date           m_expirationDate;
  private int            m_linesOfCode;

  @Autowired
  public SettingsRepository(@NotNull JdbcTemplate jdbcTemplate)
  {
    super("settings", SystemSettings.class, jdbcTemplate);

    m_versionProperties = new Properties();
    m_linesOfCode = 0;
  }

  /**
   * Loads or creates the settings, then reads the version properties file and the license
   * (from the license file, if readable, otherwise from the stored settings).
   */
  @PostConstruct
  private void init()
  {
    // The settings live in a single row keyed "settings". On first start that row does not exist,
    // so a default is saved to give later updates a row to change.
    m_settings = findFirst("key = ?", SETTINGS);
    if (m_settings == null)
    {
      m_settings = new SystemSettings();
      save(m_settings);
    }
    // This is the baseline for update(), which fires settingsChanged() only when the comparison
    // period differs from this value.
    m_oldComparisonPeriodInDays = m_settings.getComparisonPeriodInDays();

    // read version properties file
    Resource resource = new ClassPathResource("version.properties");
    try (InputStream props = resource.getInputStream())
    {
      m_versionProperties.load(props);
    }
    catch (IOException e)
    {
      // A missing file is only logged. getVersion() then returns "Undefined" and getBuildDate()
      // parses a null string.
      LOGGER.error("Failed to load 'version.properties'");
    }

    // load license properties
    File licenseFile = LicenseUtilities.getLicenseFile();
    if (licenseFile.canRead())
    {
      try
      {
        byte[] contents = Files.readAllBytes(licenseFile.toPath());
        String licenseText = new String(contents, StandardCharsets.UTF_8);
        // Verification runs before anything is stored, so a rejected license is neither saved nor
        // deleted from disk and is tried again on the next start.
        Map<String, Object> licenseProperties = LicenseUtilities.readAndVerifyLicense(contents);
        setLicenseProperties(licenseProperties);
        m_settings.setLicense(licenseText);
        update(m_settings);

        // Once the license is copied to the database the file is removed, so later starts take the
        // else branch and use the stored copy.
        if (!licenseFile.delete())
        {
          LOGGER.error("Failed to delete license file: " + licenseFile.getAbsolutePath());
        }
      }
      catch (IOException e)
      {
        LOGGER.error("Cannot read license file: ", e);
      }
      catch (LicenseException e)
      {
        LOGGER.error(e.getMessage());
      }
      catch (Exception e)
      {
        LOGGER.error("Cannot store license in database: " + e.getMessage());
      }
    }
    else
    {
      // With no readable file and no stored license the expiration date stays null, which every
      // license check treats as no license.
      String licenseText = m_settings.getLicense();
      if (licenseText != null)
      {
        try
        {
          Map<String, Object> licenseProperties = LicenseUtilities.readAndVerifyLicense(licenseText.getBytes());
          setLicenseProperties(licenseProperties);
        }
        catch (LicenseException e)
        {
          LOGGER.error(e.getMessage());
        }
      }
    }
  }

  /**
   * Update the system settings
   * @param settings The new settings
   */
  public void update(@NotNull SystemSettings settings)
  {
    super.update(settings, "key = ?", SETTINGS);

    // Only a change of the comparison period notifies listeners; other changes to the settings are
    // saved without notification.
    if (settings.getComparisonPeriodInDays() != m_oldComparisonPeriodInDays)
    {
      m_oldComparisonPeriodInDays = settings.getComparisonPeriodInDays();
      settingsChanged();
    }
  }

  /**
   * Returns the stored settings entity.
   */
  public SystemSettings getSettings()
  {
    return m_settings;
  }

  @Override
  protected RowMapper<SystemSettings> getRowMapper()
  {
    // Every read replaces m_settings with the freshly parsed instance, so getSettings() returns
    // whatever was loaded last.
    return (resultSet, rowNum) -> {
      String value = resultSet.getString("json_value");
      m_settings = SystemSettings.fromJson(value);
      m_settings.changesSaved();
      return m_settings;
    };
  }

  @Override
  protected void entityToMap(@NotNull SystemSettings entity, @NotNull Map<String, Object> map)
  {
    // The key is fixed, so every save targets the one settings row whatever the entity holds.
    map.put("key", "settings");
    map.put("json_value", entity.toJson());
  }

  /**
   * Get the version string determined at build time
   */
  public @NotNull String getVersion()
  {
    return m_versionProperties.getProperty("version", "Undefined");
  }

  /**
   * Get the build date determined at build time
   */
  public Date getBuildDate()
  {
    String dateString = m_versionProperties.getProperty("build.date");
    return DateUtility.parseDate(dateString);
  }

  /**
   * Stores the given license properties at the repository so that they are accessible to other components
   */
  public void setLicenseProperties(@NotNull Map<String, Object> licenseProperties)
  {
    // Both entries are expected. A missing lines-of-code value fails when it is unboxed to int.
    m_expirationDate = (Date) licenseProperties.get(EXPIRATION);
    m_linesOfCode = (Integer) licenseProperties.get(LINES_OF_CODE);
  }

  /**
   * Returns the expiration date of the license, if any, otherwise null.
   */
  public Date getExpirationDate()
  {
    return m_expirationDate;
  }

  /**
   * Checks whether the license is expired
   * @return true if no license is installed or license expired, else false
   */
  public boolean isLicenseExpired()
  {
    // With no license installed this reports expired, so callers need not check hasLicense()
    // first.
    if (m_expirationDate == null)
    {
      return true;
    }
    Date now = new Date();
    return m_expirationDate.getTime() < now.getTime();
  }

  /**
   * @return true if no license is installed or license expires soon (within 30 days), otherwise false
   */
  public boolean licenseWillExpireSoon()
  {
    if (m_expirationDate == null)
    {
      return true;
    }
    Date now = new Date();
    long diff = m_expirationDate.getTime() - now.getTime();
    // 30 days is 30 * 24 * 60 * 60 * 1000 = 2,592,000,000 ms. An already expired license gives a
    // negative difference and also counts as expiring soon.
    return diff < (30L * 24 * 60 * 60 * 1000);
  }

  /**
   * @return Returns true, if a license is installed.
   */
  public boolean hasLicense()
  {
    return m_expirationDate != null;
  }

  /**
   * Get the code lines limit from the license.
   */
  public int getLinesOfCodeLimit()
  {
    return m_linesOfCode;
  }
}
