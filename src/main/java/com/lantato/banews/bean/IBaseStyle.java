/*
 * Contract for items that report a style value through getStyle.
 */
package com.lantato.banews.bean;

public interface IBaseStyle {
    int getStyle();
}
