/* The article page's script: the page asks the app's "news" bridge for the article and its pictures. */
function initialize() {
	document.getElementById('title').innerHTML = news.getTitle();
	document.getElementById('source').innerHTML = news.getSource();
	document.getElementById('time').innerHTML = news.getTime();
	var body = document.getElementById('body');
	body.style.fontSize = news.getBodyFontSize() + 'px';
	body.innerHTML = news.getBody();
	news.loadWebImage();
}

/* A picture that has come into the app's cache. */
function setImgSrc(id, src) {
	var img = document.getElementById(id);
	if (img) {
		img.src = 'file:' + src;
	}
}

/* A tap on a picture opens it large. */
function zoomOut(img) {
	news.showBigImage(img.id, news.getTitle());
}

/* A link of the body to another article. */
function forward(id, channelId) {
	news.forward(id, channelId);
}
