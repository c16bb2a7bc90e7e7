// Moves to the page that holds the element with the given id (a table of contents target).
var navigateToID = function (id) {
    var element = id ? document.getElementById(id) : null;
    if (!element) { scrollToStart(); return; }
    var left = element.getBoundingClientRect().left + document.scrollingElement.scrollLeft;
    scrollToPage(Math.floor(left / pageWidth()));
};
