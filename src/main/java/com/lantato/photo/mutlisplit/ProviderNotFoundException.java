/*
 * An unchecked exception whose message names the class that had no provider, writing "null" when
 * the class itself is null.
 */
package com.lantato.photo.mutlisplit;

/**
 * Thrown when no item provider is registered for an item's class.
 */
public class ProviderNotFoundException extends RuntimeException {

    public ProviderNotFoundException(Class type) {
        super("No provider registered for " + (type == null ? "null" : type.getName()));
    }
}
