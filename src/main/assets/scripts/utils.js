// Page helpers of a reflowable epub page. The page is laid out in columns one screen wide; the
// reader moves between them by scrolling. Android is the BookWebView's JavaScript interface.
var pageWidth = function () { return window.innerWidth || document.documentElement.clientWidth; };
var numPages = function () { return Math.max(1, Math.round(document.scrollingElement.scrollWidth / pageWidth())); };
var currentPage = function () { return Math.round(document.scrollingElement.scrollLeft / pageWidth()); };
var report = function () {
    if (window.Android) { Android.onPagesChanged(numPages(), currentPage()); }
};
var scrollToPage = function (page) {
    var p = Math.max(0, Math.min(page, numPages() - 1));
    document.scrollingElement.scrollLeft = p * pageWidth();
    report();
};
var scrollToStart = function () { scrollToPage(0); };
var scrollToEnd = function () { scrollToPage(numPages() - 1); };
var setProperty = function (key, value) {
    document.documentElement.style.setProperty(key, value);
    report();
};
window.addEventListener("load", report);
window.addEventListener("resize", report);
