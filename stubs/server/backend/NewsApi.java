package backend;

/** Backend stand-in, area D (news, platform messages, shops, favorites). */
class NewsApi {
}
