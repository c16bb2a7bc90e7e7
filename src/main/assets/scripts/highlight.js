// Marks the current text selection with a highlight span.
var highlightSelection = function (className) {
    var selection = window.getSelection();
    if (!selection || selection.rangeCount === 0 || selection.isCollapsed) { return null; }
    var span = document.createElement("span");
    span.className = className || "wait-highlight";
    span.style.backgroundColor = "rgba(245, 166, 35, 0.4)";
    try { selection.getRangeAt(0).surroundContents(span); } catch (e) { return null; }
    selection.removeAllRanges();
    return span.textContent;
};
