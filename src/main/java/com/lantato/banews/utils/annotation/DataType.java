/*
 * Carries no state or methods; its ordinals follow the declaration order.
 */
package com.lantato.banews.utils.annotation;

/**
 * Column type of a field marked with DataField.
 */
public enum DataType {
    IntData,
    LongData,
    StringData
}
