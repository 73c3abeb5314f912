package backend;

/** Backend stand-in, area E (short video, OSS upload). */
class VideoApi {
}
