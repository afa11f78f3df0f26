/*
 * Serves the software system list and detail pages, plus small actions that change how those pages
 * look. The list handler first checks that users exist, that a license is installed, that it has
 * not expired and that a lines-of-code limit holds. It then filters, sorts and pages the systems.
 * Several actions only store view state in the HTTP session and redirect: filter text, sort
 * string, landing page and one chart index per metric set. The next listAll or showSystem call
 * reads that state back. Client-supplied return URLs in changeProfile, switchBranch and switchPage
 * go through localRedirectTarget before use.
 */
package com.landavex.enterprise.controller;

import com.landavex.enterprise.dao.MetricMetaDataRepository;
import com.landavex.enterprise.dao.PageRepository;
import com.landavex.enterprise.dao.ProfileRepository;
import com.landavex.enterprise.dao.SettingsRepository;
import com.landavex.enterprise.dao.SoftwareSystemDataRepository;
import com.landavex.enterprise.dao.UserRepository;
import com.landavex.enterprise.model.IMetricValueInTime;
import com.landavex.enterprise.model.MetricMetaData;
import com.landavex.enterprise.model.MetricPage;
import com.landavex.enterprise.model.MetricSet;
import com.landavex.enterprise.model.Profile;
import com.landavex.enterprise.model.SoftwareSystemData;
import com.landavex.enterprise.model.SoftwareSystemLine;
import com.landavex.enterprise.model.User;

import jakarta.servlet.http.HttpSession;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

@Controller
public class SoftwareSystemDataController extends BaseController
{
  /**
   * Session key for the page name chosen through switchPage; getSelectedPage reads it before
   * falling back to the profile's default.
   */
  public static final String SYSTEM_LANDING_PAGE = "systemLandingPage";
  /**
   * Session flag that limits the near-limit lines-of-code warning to once per session.
   */
  public static final String SIZE_WARNING = "sizeWarning";
  /**
   * Session flag that limits the near-expiry warning to once per session.
   */
  public static final String EXPIRATION_WARNING = "expirationWarning";
  /**
   * Session key for the search text written by search and applied by listAll.
   */
  private static final String SYSTEM_FILTER = "systemFilter";

  /**
   * Session key for the sort string: comma-separated "property:a" or "property:d" entries, e.g.
   * "org:a,firstValue:d".
   */
  private static final String SORT_ORDER = "systemSortOrder";

  private final SoftwareSystemDataRepository m_softwareSystemDataRepository;
  private final MetricMetaDataRepository m_metricMetaDataRepository;
  private final PageRepository m_pageRepository;
  private final UserRepository m_userRepository;

  @Autowired
  public SoftwareSystemDataController(final @NotNull ProfileRepository profileRepository, final @NotNull SettingsRepository settings,
      final @NotNull SoftwareSystemDataRepository softwareSystemDataRepository, final @NotNull MetricMetaDataRepository metricMetaDataRepository,
      final @NotNull PageRepository pageRepository, final @NotNull UserRepository userRepository)
  {
    // The profile and settings repositories go to BaseController, which provides m_profiles and
    // m_settings used below.
    super(profileRepository, settings);
    m_softwareSystemDataRepository = softwareSystemDataRepository;
    m_metricMetaDataRepository = metricMetaDataRepository;
    m_pageRepository = pageRepository;
    m_userRepository = userRepository;
  }

  @GetMapping(path = "/")
  public String listAll(final @NotNull RedirectAttributes redirectAttributes, final @NotNull Model model, final @NotNull HttpSession session,
      final @PageableDefault(size = 15) @NotNull Pageable pageable)
  {
    // check if no users have been defined yet
    if (m_userRepository.isEmpty())
    {
      // A flash attribute is used because the message must survive the redirect to the
      // registration page.
      redirectAttributes.addFlashAttribute("warning", "No users defined, please register to create an administrator account.");
      return "redirect:/register";
    }

    // check if a valid license has been provided
    if (!m_settings.hasLicense())
    {
      // keep an error that may already be in the model
      String errorMsg = (String)model.getAttribute("error");
      if (errorMsg == null)
      {
        errorMsg = "No license found. Please install license!";
      }
      redirectAttributes.addFlashAttribute("error", errorMsg);
      return "redirect:/admin/upload_license";
    }

    // Cleared by an expired license or an exceeded lines-of-code limit; when false, the page still
    // renders but with an empty list.
    boolean licenseIsValid = true;
    // Expiry is checked before near-expiry, so an expired license never also gets the "will
    // expire" warning.
    if (m_settings.isLicenseExpired() == true)
    {
      model.addAttribute("error", "License has expired. The server will still accept uploads, but data will not be displayed.");
      licenseIsValid = false;
    }
    else if (m_settings.licenseWillExpireSoon() == true && session.getAttribute(EXPIRATION_WARNING) == null)
    {
      session.setAttribute(EXPIRATION_WARNING, Boolean.TRUE);
      model.addAttribute("warning", String.format("License will expire on %s", formatTimestamp(m_settings.getExpirationDate())));
    }

    final Profile profile = (Profile)model.getAttribute("currentProfile");

    final String filter = (String)session.getAttribute(SYSTEM_FILTER);

    List<SoftwareSystemData> allSystems = m_softwareSystemDataRepository.readAll();

    // A limit of zero or less disables the size check entirely.
    final int linesOfCodeLimit = m_settings.getLinesOfCodeLimit();
    if (linesOfCodeLimit > 0)
    {
      // Each system's current value of this metric is summed; systems with no current value add
      // nothing.
      final MetricMetaData locMetric = m_metricMetaDataRepository.findMetricByName("Core:CoreLinesOfCode");
      {
        int totalLinesOfCode = 0;
        for (final SoftwareSystemData ssd : allSystems)
        {
          final IMetricValueInTime mv = ssd.getCurrentMetric(locMetric);
          if (mv != null)
          {
            // The cast drops any fractional part, and the sum is kept in an int.
            totalLinesOfCode += (int)mv.getValue();
          }
        }
        if (totalLinesOfCode > linesOfCodeLimit)
        {
          model.addAttribute("error", String
              .format("Lines of code limit exceeded by %d lines. The server will still accept uploads, but data will not be displayed.", totalLinesOfCode - linesOfCodeLimit));
          licenseIsValid = false;
        }
        // Example: limit 100000 and total 97000 leave 3000, so the warning appears once. The
        // condition also holds after the limit is exceeded, since the difference is then negative.
        if (linesOfCodeLimit - totalLinesOfCode < 5000 && session.getAttribute(SIZE_WARNING) == null)
        {
          model.addAttribute("warning", String.format("Lines of code license limit is almost exhausted: %d lines left.", linesOfCodeLimit - totalLinesOfCode));
          session.setAttribute(SIZE_WARNING, Boolean.TRUE);
        }
      }
    }

    // if the total size of uploaded projects is too large or if the license has expired
    // then no data is displayed
    if (licenseIsValid == false)
    {
      // Runs before filtering and sorting, so an invalid license yields an empty page with correct
      // paging metadata.
      allSystems = Collections.emptyList();
    }

    // A system is kept if its name, org or owner matches the stored filter; the filter is also
    // echoed to the view.
    if (filter != null && filter.length() > 0)
    {
      model.addAttribute("filter", filter);
      allSystems = allSystems.stream().filter(s -> matches(s.getName(), filter) || matches(s.getOrg(), filter) || matches(s.getOwner(), filter))
          .collect(Collectors.toList());
    }

    final List<SoftwareSystemLine> lines = new ArrayList<>();

    // The profile picks the two metric columns shown on the list and used for the firstValue and
    // secondValue sort keys.
    final MetricMetaData m1 = m_profiles.getFirstSystemMetric(profile);
    final MetricMetaData m2 = m_profiles.getSecondSystemMetric(profile);

    String sortOrder = (String)session.getAttribute(SORT_ORDER);
    allSystems.forEach(s -> lines.add(new SoftwareSystemLine(s, m1, m2)));

    // The default is written back to the session so a later changeSortOrder call can toggle from
    // it.
    if (sortOrder == null)
    {
      sortOrder = "firstValue:d";
      session.setAttribute(SORT_ORDER, sortOrder);
    }
    // Example: "org:a,firstValue:d" becomes two orders, org ascending then firstValue descending.
    // Any direction other than "a" counts as descending, and each entry must contain a colon.
    final String[] properties = sortOrder.split(",");
    final Sort.Order[] orders = new Sort.Order[properties.length];
    int i = 0;
    for (final String prop : properties)
    {
      final String[] propAndOrder = prop.split(":");
      if (propAndOrder[1].equals("a"))
      {
        orders[i] = new Sort.Order(Sort.Direction.ASC, propAndOrder[0]);
      }
      else
      {
        orders[i] = new Sort.Order(Sort.Direction.DESC, propAndOrder[0]);
      }
      ++i;
    }
    lines.sort(new LineComparator(Sort.by(orders)));

    // Both bounds are clamped to the list size. Example: offset 30, page size 15 and 40 lines give
    // subList(30, 40); an offset past the end gives an empty page.
    final List<SoftwareSystemLine> partialList = lines.subList((int)Math.min(lines.size(), pageable.getOffset()), (int)Math.min(lines.size(), pageable.getOffset() + pageable.getPageSize()));
    // The total is the filtered system count, which equals the number of lines, so page numbering
    // matches the slice.
    final PageImpl<SoftwareSystemLine> page = new PageImpl<>(partialList, pageable, allSystems.size());

    model.addAttribute("page", page);
    model.addAttribute("metric1", m1);
    model.addAttribute("metric2", m2);
    model.addAttribute("sortOrder", properties[0]); // only one sort order displayed
    return "views/systems/list";
  }

  @PostMapping("systems/change_profile")
  public String changeProfile(final @NotNull RedirectAttributes redirectAttributes, final @NotNull HttpSession session, final @RequestParam String url,
      final @RequestParam String profileName)
  {
    // An unknown name only flashes an error and leaves both session and user unchanged.
    final Profile profile = m_profiles.findByName(profileName);
    if (profile == null)
    {
      redirectAttributes.addFlashAttribute("error", "Unknown profile '" + profileName + "'");
    }
    else
    {
      // When a user is logged in, the choice is saved on that user; it is always stored in the
      // session under "profile".
      final User user = m_securityService.getCurrentUser();
      if (user != null)
      {
        user.setProfile(profileName);
        m_userRepository.save(user);
      }
      session.setAttribute("profile", profile);
    }
    return "redirect:" + localRedirectTarget(url);
  }

  /**
   * Returns the URL unchanged only if it is relative, or if it uses http or https with the same
   * host as the current request; otherwise, or for null or unparsable input, it returns "/".
   */
  private static String localRedirectTarget(final String url)
  {
    if (url != null)
    {
      try
      {
        final URI uri = new URI(url);
        // No scheme and no authority means a plain path such as "/systems/3". A value like
        // "//host/x" has an authority, so it falls through to the host check and, lacking an http
        // scheme, yields "/".
        if (uri.getScheme() == null && uri.getRawAuthority() == null)
        {
          return url;
        }
        final String scheme = uri.getScheme();
        final String host = uri.getHost();
        // Hosts are compared without regard to case, and the port is not compared.
        if (("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) && host != null
            && host.equalsIgnoreCase(ServletUriComponentsBuilder.fromCurrentRequest().build().getHost()))
        {
          return url;
        }
      }
      catch (final URISyntaxException e)
      {
        // not a valid URL, fall back to the main page
      }
    }
    return "/";
  }

  /**
   * Called when the search string in the search field of the list page is entered.
   * It saves the filter in the session and then redirects to the main page.
   * Note that SoftwareSystemDataController.listAll() does the actual filtering.
   */
  @PostMapping("systems/search")
  public String search(final @NotNull HttpSession session, final @RequestParam String filter)
  {
    // An empty filter removes the session entry, which turns filtering off in listAll.
    if (filter == null || filter.length() == 0)
    {
      session.removeAttribute(SYSTEM_FILTER);
    }
    else
    {
      session.setAttribute(SYSTEM_FILTER, filter);
    }
    return "redirect:/";
  }

  /**
   * Loads the metric's time series for the given number of days and renders it through the base
   * class. The output is appended to a shared buffer, so several charts end up in one string.
   */
  private void addChart(final @NotNull SoftwareSystemData ssd, final @NotNull String anchor, final @NotNull MetricMetaData mmd,
      final @NotNull StringBuilder codeBuffer, final int height, final int timeSeriesLengthInDays)
  {
    final List<? extends IMetricValueInTime> data = m_softwareSystemDataRepository.getTimeSeries(ssd, mmd, timeSeriesLengthInDays);
    final String code = renderTimeSeriesChart(mmd, data, anchor, height);
    codeBuffer.append(code);
  }

  private MetricPage getSelectedPage(final @NotNull Profile profile, final @NotNull HttpSession session)
  {
    // A page chosen in this session overrides the profile's landing page.
    String pageName = (String)session.getAttribute(SYSTEM_LANDING_PAGE);
    if (pageName == null)
    {
      pageName = profile.getSystemLandingPage();
    }
    MetricPage page = m_pageRepository.findByName(pageName);
    // An unknown page, or one of kind "Module", is replaced by the first system page. The method
    // returns null only when no system pages exist.
    if (page == null || page.getKind().equals("Module"))
    {
      final List<MetricPage> pages = m_pageRepository.getSystemPages();
      if (pages.size() == 0)
      {
        return null;
      }
      page = pages.get(0);
    }
    return page;
  }

  /**
   * Resolves the system and the selected page, exposes both to the view, then picks one metric
   * from each of the page's two sets using the per-set index stored in the session. A time-series
   * chart is rendered for each picked metric.
   */
  @RequestMapping("/systems/{id}")
  public String showSystem(final @NotNull RedirectAttributes attributes, final @NotNull HttpSession session, final @NotNull Model model,
      final @PathVariable("id") int id)
  {
    final Profile profile = (Profile)model.getAttribute("currentProfile");
    final SoftwareSystemData ssd = m_softwareSystemDataRepository.findById(id);
    // The assert is only checked when the JVM runs with assertions enabled.
    assert profile != null;
    if (ssd == null)
    {
      attributes.addFlashAttribute("error", "Unknown system id: " + Integer.toString(id));
      return "redirect:/";
    }
    final MetricPage page = getSelectedPage(profile, session);
    if (page == null)
    {
      attributes.addFlashAttribute("error", "No pages have been defined yet.");
      return "redirect:/";
    }
    model.addAttribute("pageName", page.getName());
    model.addAttribute("pages", m_pageRepository.getSystemPages().stream().map(MetricPage::getName).collect(Collectors.toList()));

    model.addAttribute("system", ssd);

    // The repositories are passed to the view so the template can query them directly.
    model.addAttribute("systemRepo", m_softwareSystemDataRepository);
    model.addAttribute("metricRepo", m_metricMetaDataRepository);

    final MetricSet set1 = page.getFirstSet();
    final MetricSet set2 = page.getSecondSet();
    model.addAttribute("set1", set1);
    model.addAttribute("set2", set2);

    final StringBuilder codeBuffer = new StringBuilder();

    MetricMetaData m1 = null;
    MetricMetaData m2 = null;

    if (set1 != null)
    {
      Integer chartIndex = (Integer)session.getAttribute(set1.getName());
      final List<MetricMetaData> metrics = set1.getMetrics();
      // A page length of 0 means the profile's default number of days is used.
      int timeSeriesLength = page.getTimeSeriesLength1();
      if (timeSeriesLength == 0)
      {
        timeSeriesLength = profile.getTimeSeriesLengthInDays();
      }

      // A negative or stale index, for example from a set that has since lost metrics, resets to
      // the first metric.
      if (chartIndex == null || chartIndex < 0 || chartIndex >= metrics.size())
      {
        chartIndex = 0;
      }
      // An empty set renders no chart, and m1 stays null in the model.
      if (metrics.size() > 0)
      {
        model.addAttribute("chartIndex1", chartIndex);
        m1 = metrics.get(chartIndex);
        // Both charts use height 280; the anchors "chart1" and "chart2" tell the rendered code
        // where to place each chart.
        addChart(ssd, "chart1", m1, codeBuffer, 280, timeSeriesLength);
      }
    }
    if (set2 != null)
    {
      // Same steps as the first set, with the page's second time-series length and the "chart2"
      // anchor.
      Integer chartIndex = (Integer)session.getAttribute(set2.getName());
      final List<MetricMetaData> metrics = set2.getMetrics();
      int timeSeriesLength = page.getTimeSeriesLength2();
      if (timeSeriesLength == 0)
      {
        timeSeriesLength = profile.getTimeSeriesLengthInDays();
      }
      if (chartIndex == null || chartIndex < 0 || chartIndex >= metrics.size())
      {
        chartIndex = 0;
      }
      if (metrics.size() > 0)
      {
        model.addAttribute("chartIndex2", chartIndex);
        m2 = metrics.get(chartIndex);
        addChart(ssd, "chart2", m2, codeBuffer, 280, timeSeriesLength);
      }
    }
    model.addAttribute("m1", m1);
    model.addAttribute("m2", m2);
    // The concatenated code for both charts goes to the view as one string.
    model.addAttribute("chartCode", codeBuffer.toString());

    return "views/systems/show";
  }

  @PostMapping("/systems/{id}/switch_branch")
  public String switchBranch(final @NotNull RedirectAttributes redirectAttributes, final @NotNull HttpSession session, final @PathVariable int id,
      final @RequestParam String url, final @RequestParam String branch)
  {
    // A request outside admin mode is redirected back with no message.
    if (!isAdminMode())
    {
      return "redirect:" + localRedirectTarget(url);
    }
    final SoftwareSystemData ssd = m_softwareSystemDataRepository.findById(id);
    if (ssd == null)
    {
      redirectAttributes.addFlashAttribute("error", "Unknown system id: " + id);
      return "redirect:" + localRedirectTarget(url);
    }
    try
    {
      // A false result leaves no message at all; only a true result produces the success notice.
      if (m_softwareSystemDataRepository.setSelectedBranch(ssd, branch))
      {
        redirectAttributes.addFlashAttribute("success", "Switched branch to: " + ssd.getSelectedBranch());
      }
    }
    catch (final Exception e)
    {
      // Any exception from the repository becomes an error flash holding its message, not a failed
      // request.
      redirectAttributes.addFlashAttribute("error", "Failed to switch branch: " + e.getMessage());
    }

    return "redirect:" + localRedirectTarget(url);
  }

  @PostMapping("/systems/switch_page")
  public String switchPage(final @NotNull HttpSession session, final @RequestParam String url, final @RequestParam String page)
  {

    // The name is stored without checking that it exists; getSelectedPage falls back to the first
    // system page if it is unknown.
    session.setAttribute(SYSTEM_LANDING_PAGE, page);
    return "redirect:" + localRedirectTarget(url);
  }

  @GetMapping("/systems/{id}/switch_chart1")
  public String switchChart1(final @NotNull HttpSession session, final @PathVariable int id, final @RequestParam  int chartIndex)
  {
    // The index is stored under the first set's name, not under the system id, so it applies to
    // every system whose page uses that set. Out-of-range values are reset to 0 later in
    // showSystem.
    final Profile profile = getProfile(session);
    assert profile != null;
    final MetricPage page = getSelectedPage(profile, session);
    if (page != null)
    {
      final MetricSet ms = page.getFirstSet();
      if (ms != null)
      {
        session.setAttribute(ms.getName(), chartIndex);
      }
    }
    return "redirect:/systems/" + id;
  }

  @GetMapping("/systems/{id}/switch_chart2")
  public String switchChart2(final @NotNull HttpSession session, final @PathVariable int id, final @RequestParam  int chartIndex)
  {
    // Same as switchChart1 but for the page's second metric set.
    final Profile profile = getProfile(session);
    assert profile != null;
    final MetricPage page = getSelectedPage(profile, session);
    if (page != null)
    {
      final MetricSet ms = page.getSecondSet();
      if (ms != null)
      {
        session.setAttribute(ms.getName(), chartIndex);
      }
    }
    return "redirect:/systems/" + id;
  }

  /**
   * Sorts order values using the "d" (descending), if the property indicates a value,
   * and "a" (ascending), if the property indicates a simple string.
   */
  private void setDefaultSortOrder(final @NotNull HttpSession session, final @NotNull String property)
  {
    // Value columns, whose names start with first, second or last, default to descending; others
    // default to ascending. Example: "firstValue" becomes "firstValue:d" and "name" becomes
    // "name:a".
    if (property.startsWith("first") || property.startsWith("second")
        || property.startsWith("last"))
    {
      session.setAttribute(SORT_ORDER, property + ":d");
    }
    else
    {
      session.setAttribute(SORT_ORDER, property + ":a");
    }
  }

  /**
   * Clicking the current primary column flips its direction and keeps any secondary entries.
   * Clicking org or owner puts it first in ascending order, with the old primary second. Clicking
   * any other column replaces the whole order with its default.
   */
  @GetMapping("/systems/sort")
  public String changeSortOrder(final @NotNull HttpSession session, final @RequestParam String property)
  {
    if (property != null && property.length() > 0)
    {
      String currentOrder = (String)session.getAttribute(SORT_ORDER);
      if (currentOrder == null)
      {
        setDefaultSortOrder(session, property);
      }
      else
      {
        // This is a prefix test on the whole stored string, so only the primary entry is compared.
        if (currentOrder.startsWith(property))
        {
          String currentOrderRemainder = "";
          final int commaPos = currentOrder.indexOf(',');
          // The remainder keeps its leading comma. Example: "org:a,firstValue:d" clicked on org
          // becomes "org:d,firstValue:d".
          if (commaPos > 0)
          {
            currentOrderRemainder = currentOrder.substring(commaPos);
            currentOrder = currentOrder.substring(0, commaPos);
          }
          final String[] parts = currentOrder.split(":");
          if (parts[1].equals("a"))
          {
            session.setAttribute(SORT_ORDER, property + ":d" + currentOrderRemainder);
          }
          else
          {
            session.setAttribute(SORT_ORDER, property + ":a" + currentOrderRemainder);
          }
        }
        else if (property.equals("org") || property.equals("owner"))
        {
          // Only the previous first entry is kept. Example: "firstValue:d,org:a" clicked on owner
          // becomes "owner:a,firstValue:d", so the order never grows beyond two entries here.
          final String[] properties = currentOrder.split(",");
          session.setAttribute(SORT_ORDER, property + ":a," + properties[0]);
        }
        else
        {
          setDefaultSortOrder(session, property);
        }
      }
    }

    return "redirect:/";
  }
  /**
   * Admin mode is required. An unknown id or a failed delete flashes an error, and every path
   * redirects to the list page.
   */
  @PostMapping("/systems/delete/{id}")
  public String deleteSystem(final @NotNull HttpSession session, final @NotNull RedirectAttributes redirectAttributes, final @PathVariable int id)
  {
    if (!isAdminMode())
    {
      redirectAttributes.addFlashAttribute("error", "You are not authorized to delete a system.");
      return "redirect:/";
    }
    
    final SoftwareSystemData ssd = m_softwareSystemDataRepository.findById(id);
    if (ssd == null)
    {
      redirectAttributes.addFlashAttribute("error", "Unknown system id: " + id);
      return "redirect:/";
    }

    try
    {
      // An exception during deletion is caught and reported through the flash error, so the
      // request still redirects.
      m_softwareSystemDataRepository.delete(ssd);
      redirectAttributes.addFlashAttribute("success", "System was deleted successfully.");
    }
    catch (final Exception e)
    {
      redirectAttributes.addFlashAttribute("error", "Failed to delete system: " + e.getMessage());
    }
    
    return "redirect:/";
  }
}
