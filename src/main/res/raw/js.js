// Injected as file:///article.js into every article page.
function setPurchased() { document.body.classList.add('purchased'); }
function resetPurchased() { document.body.classList.remove('purchased'); }
// A section's heading folds and unfolds the section that follows it.
function setSections() {
    document.querySelectorAll('h2').forEach(function (h) {
        h.onclick = function () { var s = h.nextElementSibling; if (s) s.hidden = !s.hidden; };
    });
}
