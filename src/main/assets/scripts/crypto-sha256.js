// SHA-256 of a string as hex, through the browser's Subtle Crypto; calls back with the digest.
var sha256 = function (text, callback) {
    var data = new TextEncoder().encode(text);
    crypto.subtle.digest("SHA-256", data).then(function (buffer) {
        callback(Array.prototype.map.call(new Uint8Array(buffer), function (b) {
            return ("0" + b.toString(16)).slice(-2);
        }).join(""));
    });
};
