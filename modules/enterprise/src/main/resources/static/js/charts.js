// Draws a time series (points of [milliseconds, value]) as an SVG line into the element with the given id.
function drawTimeSeries(id, points, height, max) {
    var element = document.getElementById(id);
    if (!element) {
        return;
    }
    var width = 640, left = 70, right = 20, top = 10, bottom = 30;
    var ns = 'http://www.w3.org/2000/svg';
    var svg = document.createElementNS(ns, 'svg');
    svg.setAttribute('width', width);
    svg.setAttribute('height', height);
    function text(x, y, content, anchor) {
        var t = document.createElementNS(ns, 'text');
        t.setAttribute('x', x);
        t.setAttribute('y', y);
        t.setAttribute('font-size', '11');
        t.setAttribute('text-anchor', anchor);
        t.textContent = content;
        svg.appendChild(t);
    }
    if (points.length === 0) {
        text(width / 2, height / 2, 'No data', 'middle');
        element.appendChild(svg);
        return;
    }
    var minX = points[0][0], maxX = points[points.length - 1][0];
    var minY = 0, maxY = max;
    if (maxY === false) {
        maxY = Math.max.apply(null, points.map(function (p) { return p[1]; }));
        minY = Math.min(0, Math.min.apply(null, points.map(function (p) { return p[1]; })));
    }
    if (maxY === minY) {
        maxY = minY + 1;
    }
    var spanX = (maxX - minX) || 1;
    function sx(x) { return left + (x - minX) * (width - left - right) / spanX; }
    function sy(y) { return height - bottom - (y - minY) * (height - top - bottom) / (maxY - minY); }
    var line = document.createElementNS(ns, 'polyline');
    line.setAttribute('fill', 'none');
    line.setAttribute('stroke', '#2266aa');
    line.setAttribute('stroke-width', '2');
    line.setAttribute('points', points.map(function (p) { return sx(p[0]) + ',' + sy(p[1]); }).join(' '));
    svg.appendChild(line);
    points.forEach(function (p) {
        var dot = document.createElementNS(ns, 'circle');
        dot.setAttribute('cx', sx(p[0]));
        dot.setAttribute('cy', sy(p[1]));
        dot.setAttribute('r', '3');
        dot.setAttribute('fill', '#2266aa');
        svg.appendChild(dot);
    });
    var day = function (ms) { return new Date(ms).toISOString().substring(0, 10); };
    text(left - 5, sy(maxY) + 4, String(Math.round(maxY * 100) / 100), 'end');
    text(left - 5, sy(minY), String(Math.round(minY * 100) / 100), 'end');
    text(left, height - 10, day(minX), 'start');
    text(width - right, height - 10, day(maxX), 'end');
    element.appendChild(svg);
}
