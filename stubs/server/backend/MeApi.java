package backend;

/** Backend stand-in, area B/C (personal info, address, invitation, settings). */
class MeApi {
}
