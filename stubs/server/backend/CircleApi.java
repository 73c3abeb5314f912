package backend;

/** Backend stand-in, area J (social circle). */
class CircleApi {
}
