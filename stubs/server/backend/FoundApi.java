package backend;

/** Backend stand-in, area found tab platforms and web pages. */
class FoundApi {
}
