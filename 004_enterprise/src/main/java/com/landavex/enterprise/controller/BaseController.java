/*
 * Abstract base for Spring MVC controllers that formats metric values, differences, percentages
 * and dates for views and supplies the model attributes shared by every subclass handler. The
 * controller passes itself to templates as the formatter, so all number and date formatting goes
 * through shared static format objects, each used only inside a synchronized block. Time-series
 * charts are rendered by binding data into a Groovy template read once from the classpath when the
 * class initializes. The security service is set by setter injection after construction, and the
 * attribute methods that use it depend on that having happened. A session-stored timezone offset
 * shifts both chart data and formatted dates.
 */
package com.landavex.enterprise.controller;

import com.landavex.enterprise.dao.ProfileRepository;
import com.landavex.enterprise.dao.SettingsRepository;
import com.landavex.enterprise.foundation.Platform;
import com.landavex.enterprise.model.EntityWithMetrics;
import com.landavex.enterprise.model.IMetricValueInTime;
import com.landavex.enterprise.model.MetricMetaData;
import com.landavex.enterprise.model.MetricsLine;
import com.landavex.enterprise.model.Profile;
import com.landavex.enterprise.model.SystemSettings;
import com.landavex.enterprise.model.User;
import com.landavex.enterprise.services.ISecurityService;

import groovy.text.SimpleTemplateEngine;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cglib.beans.BeanMap;
import org.springframework.data.domain.Sort;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

public abstract class BaseController implements IFormatter {

  public static final String IS_ADMIN_MODE = "isAdminMode";
  public static final String PROFILE = "profile";
  public static final String CURRENT_PROFILE = "currentProfile";
  public static final String CURRENT_USER = "currentUser";
  public static final String FORMATTER = "formatter";
  public static final String PROFILE_REPO = "profileRepo";
  public static final String SETTINGS = "settings";

  public static final String PROPERTIES = ".properties";

  /**
   * Read once during class initialization, so the template text is shared by all instances and
   * every chart render.
   */
  private static final String TIME_SERIES_TEMPLATE = loadTemplate("templates/charts/time-series.gtpl");

  /**
   * These JDK format classes are not synchronized, so every use in this class locks on the
   * instance itself.
   */
  private static final NumberFormat INTEGER_FORMAT = NumberFormat.getIntegerInstance();
  private static final DecimalFormat FLOAT_FORMAT = (DecimalFormat) DecimalFormat.getInstance(Locale.getDefault());
  private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

  protected static final String COLOR_RED = "#bf244b";
  protected static final String COLOR_GITHUB_GREEN = "#30d255";
  protected static final String COLOR_GREEN = "#287d38";
  protected static final String COLOR_YELLOW = "#CCCC00";
  protected static final String COLOR_ORANGE = "#ff9900";
  protected static final String COLOR_GREY = "#9ea0a2";

  private static final String NOT_AVAILABLE = "n/a";

  public static final String SECURITY = "security";

  /**
   * Orders metrics lines by the properties named in a Spring Sort, reading bean properties by name
   * through BeanMap.
   */
  protected static class LineComparator implements Comparator<MetricsLine> {

    private final Sort m_sort;

    protected LineComparator(@NotNull Sort order) {
      m_sort = order;
    }

    @Override
    public int compare(@NotNull MetricsLine o1, @NotNull MetricsLine o2) {
      // The first property whose values differ decides the result, and later properties only break
      // ties; for example, lines sorted by name then value compare by value only when their names
      // are equal.
      var sortProperties = m_sort.get().map(Sort.Order::getProperty).collect(Collectors.toList());
      var bean1 = BeanMap.create(o1);
      var bean2 = BeanMap.create(o2);
      var diff = 0;
      for (var prop : sortProperties) {
        Comparable<Object> v1 = (Comparable<Object>) bean1.get(prop);
        Comparable<Object> v2 = (Comparable<Object>) bean2.get(prop);
        // A null value sorts before any non-null value, and two nulls count as equal.
        if (v1 == null) {
          diff = (v2 != null) ? -1 : 0;
        } else {
          if (v2 == null) {
            diff = 1;
          } else {
            diff = v1.compareTo(v2);
          }
        }
        if (diff == 0) {
          continue;
        }
        // The property list comes from this same Sort, so an order exists for each property;
        // descending order flips the sign after the difference is found.
        if (Objects.requireNonNull(m_sort.getOrderFor(prop)).getDirection() == Sort.Direction.DESC) {
          diff = -diff;
        }
        break;
      }
      return diff;
    }
  }

  static {
    // Exactly two fraction digits with half-up rounding, so 2 formats as "2.00" and 3.14159 as
    // "3.14".
    FLOAT_FORMAT.setMaximumFractionDigits(2);
    FLOAT_FORMAT.setMinimumFractionDigits(2);
    FLOAT_FORMAT.setRoundingMode(RoundingMode.HALF_UP);
  }

  /**
   * Case-insensitive substring test: null data never matches, and an empty filter matches any
   * non-null data.
   */
  protected static boolean matches(String data, @NotNull String filter) {
    if (data == null) {
      return false;
    }
    data = data.toLowerCase();
    filter = filter.toLowerCase();
    return data.contains(filter);
  }

  @NotNull
  private static String loadTemplate(@NotNull String name) {
    // Copies the resource in 4096-byte chunks until read returns -1, then decodes the bytes with
    // the platform default charset.
    try (var input = BaseController.class.getClassLoader().getResourceAsStream(name)) {
      assert input != null;
      var bos = new ByteArrayOutputStream();
      var buffer = new byte[4096];
      var bytesRead = 0;
      while ((bytesRead = input.read(buffer, 0, buffer.length)) >= 0) {
        bos.write(buffer, 0, bytesRead);
      }
      return new String(bos.toByteArray());
    } catch (IOException e) {
      // On an I/O error this fails when assertions are enabled and otherwise yields an empty
      // template.
      assert false : e.getMessage();
      return "";
    }
  }

  @NotNull
  protected String renderTimeSeriesChart(@NotNull MetricMetaData mmd, @NotNull List<? extends IMetricValueInTime> data, @NotNull String name, int height) {
    // A new engine runs and the template is compiled again on every call, and the result is the
    // rendered chart markup.
    var engine = new SimpleTemplateEngine();
    var binding = new HashMap<String, Object>();
    binding.put("name", name);
    binding.put("data", data);
    binding.put("metric", mmd);
    binding.put("height", height);
    binding.put("offset", getTimezoneOffsetInMillis());
    // The largest data value, or 0 when the list is empty.
    var max = data.stream().mapToDouble(v -> v.getValue()).max().orElse(0);
    if (mmd.getMaxValue() == 100) {
      // for 100% metrics, we try to put the max to a multiple of 10 above the observed max (e.g. 30 for max=21)
      var intMax = Math.min(100, (int) max + 10);
      // Capping at 100 keeps a max of 95 at 100 rather than 105, and integer division rounds 31
      // down to 30.
      binding.put("max", (intMax / 10) * 10);
    } else {
      binding.put("max", false);
    }
    try {
      var template = engine.createTemplate(TIME_SERIES_TEMPLATE);
      return template.make(binding).toString();
    } catch (ClassNotFoundException | IOException e) {
      assert false : e.getMessage();
    }
    return "";
  }

  /**
   * Not final because it is filled in by the setter below rather than the constructor.
   */
  protected ISecurityService m_securityService;
  protected final ProfileRepository m_profiles;
  protected final SettingsRepository m_settings;

  /**
   * Resolved once at class initialization against the platform working directory.
   */
  protected static File s_failedDirectory = new File(Platform.getWorkingDirectory(), "failedReports");

  protected BaseController(@NotNull ProfileRepository profileRepository, @NotNull SettingsRepository settings) {
    m_profiles = profileRepository;
    m_settings = settings;
  }

  @Autowired
  public void setSecurityService(@NotNull ISecurityService securityService) {
    m_securityService = securityService;
  }

  @Override
  @NotNull
  public String formatValue(@NotNull EntityWithMetrics.MetricValue value) {
    // A missing value renders as "n/a"; float metrics get two decimals and the rest integer
    // grouping.
    var val = value.getValue();
    if (val == null) {
      return NOT_AVAILABLE;
    }
    if (value.isFloat()) {
      synchronized (FLOAT_FORMAT) {
        return FLOAT_FORMAT.format(val);
      }
    } else {
      synchronized (INTEGER_FORMAT) {
        return INTEGER_FORMAT.format(val);
      }
    }
  }

  @Override
  @NotNull
  public String formatInteger(int value) {
    synchronized (INTEGER_FORMAT) {
      return INTEGER_FORMAT.format(value);
    }
  }

  @Override
  @NotNull
  public String getStyle(@NotNull EntityWithMetrics.MetricValue value) {
    var color = "";
    // Only WORSE and BETTER add a color, so a WORSE value yields
    // "text-align:right;color:#bf244b;".
    switch (value.getClassification()) {
    case WORSE:
      color = String.format("color:%s;", COLOR_RED);
      break;
    case BETTER:
      color = String.format("color:%s;", COLOR_GREEN);
      break;
    default:
      break;
    }
    return String.format("text-align:right;%s", color);
  }

  @Override
  @NotNull
  public String getValueStyle(EntityWithMetrics.MetricValue value) {
    if ((value == null) || (value.getValue() == null)) {
      return "text-align:right;";
    }

    // The metric maps the numeric value to a color name; grey adds no color, the four known names
    // become the palette constants, and any other name passes through into the CSS unchanged.
    var color = value.getMetric().getColorForValue(value.getValue().doubleValue());
    if (color.equals("grey")) {
      return "text-align:right;";
    }
    if (color.equals("red")) {
      color = COLOR_RED;
    } else {
      if (color.equals("yellow")) {
        color = COLOR_YELLOW;
      } else {
        if (color.equals("orange")) {
          color = COLOR_ORANGE;
        } else {
          if (color.equals("green")) {
            color = COLOR_GREEN;
          }
        }
      }
    }

    return String.format("text-align:right;color:%s;", color);
  }

  @Override
  @NotNull
  public String formatDiff(@NotNull EntityWithMetrics.MetricValue value) {
    // Positive differences get a leading "+", so 3 gives "+3", -2.5 on a float metric gives
    // "-2.50", and 0 stays "0".
    var val = value.getDifference();
    if (val == null) {
      return NOT_AVAILABLE;
    }
    String result;
    boolean isZero;
    if (value.isFloat()) {
      var v = val.doubleValue();
      synchronized (FLOAT_FORMAT) {
        result = FLOAT_FORMAT.format(v);
      }
      isZero = (v == 0);
    } else {
      // Non-float differences are truncated to a long before formatting.
      var v = val.longValue();
      synchronized (INTEGER_FORMAT) {
        result = INTEGER_FORMAT.format(v);
      }
      isZero = (v == 0);
    }
    // Zero is tested on the raw number, not the text, so a float difference of 0.001 formats as
    // "0.00" and is returned as "+0.00".
    if (!result.startsWith("-") && !isZero) {
      return "+" + result;
    }
    return result;
  }

  @Override
  @NotNull
  public String formatPercentage(@NotNull EntityWithMetrics.MetricValue value) {
    var val = value.getPercentage();
    if (val == null) {
      return "n/a";
    }
    var v = val.doubleValue();
    String result;
    synchronized (FLOAT_FORMAT) {
      result = FLOAT_FORMAT.format(v) + "%";
    }
    // The "+" is added only for v > 0, so 12.5 gives "+12.50%" and 0 gives "0.00%".
    if (!result.startsWith("-") && v > 0) {
      return "+" + result;
    }
    return result;
  }

  @Override
  @NotNull
  public String getComparisonPeriod() {
    // A 30-day comparison period renders as "30d".
    return String.format("%dd", m_settings.getSettings().getComparisonPeriodInDays());
  }

  @ModelAttribute(CURRENT_PROFILE)
  public Profile getProfile(@NotNull HttpSession session) {
    // Returns null when no profile has been stored in the session.
    return (Profile) session.getAttribute(PROFILE);
  }

  @ModelAttribute(IS_ADMIN_MODE)
  public boolean isAdminMode() {
    // False when no user is logged in.
    var currentUser = m_securityService.getCurrentUser();
    return (currentUser != null) && currentUser.isAdministrator();
  }

  @ModelAttribute("url")
  public String getUrl(@NotNull HttpServletRequest request) {
    return request.getRequestURI();
  }

  @ModelAttribute("method")
  public String getMethod(@NotNull HttpServletRequest request) {
    return request.getMethod();
  }

  @ModelAttribute("security")
  public ISecurityService getSecurityService() {
    return m_securityService;
  }

  @ModelAttribute(CURRENT_USER)
  public User getCurrentUser() {
    return m_securityService.getCurrentUser();
  }

  @ModelAttribute(FORMATTER)
  public IFormatter getFormatter() {
    // Templates call the formatting methods on this controller instance.
    return this;
  }

  @ModelAttribute(PROFILE_REPO)
  public ProfileRepository getProfileRepository() {
    return m_profiles;
  }

  @ModelAttribute(SETTINGS)
  public SystemSettings getSettings() {
    return m_settings.getSettings();
  }

  @Override
  @NotNull
  public String getColumnHeader(@NotNull String attribute, @NotNull String sortOrder, @NotNull String header) {

    // The sort order is the attribute name with a direction suffix: with attribute "name",
    // "name:d" adds a down arrow, any other suffix an up arrow, and a non-matching order leaves
    // the header bare.
    if (sortOrder.startsWith(attribute)) {
      if (sortOrder.endsWith(":d")) {
        return header + " <i class=\"material-icons\">arrow_downward</i>";
      } else {
        return header + " <i class=\"material-icons\">arrow_upward</i>";
      }
    }
    return header;
  }

  @Override
  @NotNull
  public String urlEncode(@NotNull String s) {
    return URLEncoder.encode(s, StandardCharsets.UTF_8);
  }

  @Override
  @NotNull
  public String urlDecode(@NotNull String s) {
    return URLDecoder.decode(s, StandardCharsets.UTF_8);
  }

  /**
   * The session attribute holds minutes, so an offset of 60 becomes 3,600,000 ms; outside a
   * request or without the attribute the offset is 0.
   */
  private long getTimezoneOffsetInMillis() {
    var attrs = RequestContextHolder.getRequestAttributes();
    if (attrs != null) {
      var value = (Number) attrs.getAttribute("timeZoneOffset", RequestAttributes.SCOPE_SESSION);
      if (value != null) {
        return value.longValue() * 60 * 1000;
      }
    }
    return 0;
  }

  @Override
  @NotNull
  public String formatTimestamp(Date ts) {
    // Missing timestamps render as "n/a".
    if (ts == null) {
      return NOT_AVAILABLE;
    }
    var offset = getTimezoneOffsetInMillis();
    // The shift is applied before formatting in the JVM default timezone, so an offset can move a
    // time near midnight onto the next or previous calendar day.
    if (offset != 0) {
      ts = new Date(ts.getTime() + offset);
    }
    synchronized (DATE_FORMAT) {
      return DATE_FORMAT.format(ts);
    }
  }
}
