// A tap on the left or right quarter of the page turns to the previous or next page; past the
// first or last page the reader is told to go to the previous or next part of the book.
document.addEventListener("click", function (event) {
    if (event.target.closest && event.target.closest("a")) { return; }
    var x = event.clientX, w = pageWidth(), page = currentPage();
    if (x < w / 4) {
        if (page > 0) { scrollToPage(page - 1); } else if (window.Android) { Android.onEdgeReached(-1); }
    } else if (x > w * 3 / 4) {
        if (page < numPages() - 1) { scrollToPage(page + 1); } else if (window.Android) { Android.onEdgeReached(1); }
    }
});
