package app.model;

/**
 * Event: a gift was given in the live room.
 */
public class ModelStubA {
}
