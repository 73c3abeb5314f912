package backend;

/** Backend stand-in, area F (live). */
class LiveApi {
}
