package com.valrabex.wrapper.core.model;

import java.io.Serializable;

/**
 * Base of the objects a request can be mapped to besides its VO (ApiRequest.entityClass).
 */
public class Entity implements Serializable {
}
