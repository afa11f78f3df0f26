<%
def esc = { value -> value == null ? '' : value.toString().replace('&', '&amp;').replace('<', '&lt;').replace('>', '&gt;').replace('"', '&quot;') }
%><!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>${esc(report.title)} - ${esc(issueId.presentationName)}</title>
<link rel="stylesheet" type="text/css" href="landavex.css">
<link rel="icon" type="image/png" href="favicon.png">
</head>
<body>
<div class="header"><img src="header.gif" alt=""><img src="logo.gif" alt=""></div>
<h1>Resolutions for ${esc(issueId.presentationName)}</h1>
<p>${esc(report.title)}: ${totalCount} resolution(s)<% if (truncated) { %>, the first ${resolutions.size()} are listed<% } %>.</p>
<table>
<tr><th>Kind</th><th>Information</th><th>Priority</th><th>Assignee</th><th>Matching elements</th><th>Created</th><th>Description</th></tr>
<% resolutions.each { resolution -> %><tr><td>${esc(resolution.kind.presentationName)}</td><td>${esc(resolution.information)}</td><td>${esc(resolution.priority?.presentationName)}</td><td>${esc(resolution.assignee)}</td><td>${resolution.matchingElementsCount}</td><td>${esc(report.getDate(resolution.date))}</td><td>${esc(resolution.description)}</td></tr>
<% } %></table>
</body>
</html>
