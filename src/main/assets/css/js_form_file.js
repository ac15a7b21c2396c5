// Courses (ecourse): shows the name of the file chosen in a form of the page next to its input.
document.addEventListener("change", function (event) {
    var input = event.target;
    if (input.type !== "file" || !input.files.length) return;
    var label = input.nextElementSibling;
    if (label) label.textContent = input.files[0].name;
});
