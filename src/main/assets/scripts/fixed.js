// Fixed-layout (pre-paginated) pages: one page document shown in an iframe, scaled to fit the viewport.
var spread = (function () {
    var page = null, viewport = null, insets = null;
    var frame = function () { return document.getElementById("page"); };
    var fit = function () {
        var f = frame();
        if (!f || !viewport || !f.contentDocument || !f.contentDocument.documentElement) { return; }
        var doc = f.contentDocument.documentElement;
        var meta = f.contentDocument.querySelector("meta[name=viewport]");
        var w = doc.scrollWidth, h = doc.scrollHeight;
        if (meta) {
            var c = meta.getAttribute("content") || "";
            var mw = /width\s*=\s*(\d+)/.exec(c), mh = /height\s*=\s*(\d+)/.exec(c);
            if (mw) { w = parseInt(mw[1], 10); }
            if (mh) { h = parseInt(mh[1], 10); }
        }
        var aw = viewport.width - insets.left - insets.right, ah = viewport.height - insets.top - insets.bottom;
        var scale = Math.min(aw / w, ah / h);
        f.style.width = w + "px";
        f.style.height = h + "px";
        f.style.transform = "scale(" + scale + ")";
        f.style.left = (insets.left + (aw - w * scale) / 2) + "px";
        f.style.top = (insets.top + (ah - h * scale) / 2) + "px";
    };
    return {
        load: function (pages) {
            page = pages && pages.length ? pages[0] : null;
            var f = frame();
            if (!f || !page) { return; }
            f.onload = fit;
            f.src = page.url;
        },
        setViewport: function (size, margins) { viewport = size; insets = margins; fit(); }
    };
})();
