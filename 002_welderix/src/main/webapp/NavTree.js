// The main form's tree: a click on a branch folds or unfolds its list
document.onclick = function (e)
{
  var el = e ? e.target : window.event.srcElement;
  if (el.tagName != "LI")
    return true;
  var arrLists = el.getElementsByTagName("UL");
  if (arrLists.length > 0)
    arrLists[0].style.display = (arrLists[0].style.display == "none") ? "" : "none";
  return true;
};
