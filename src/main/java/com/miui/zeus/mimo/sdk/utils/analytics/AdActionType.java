/*
 * Kinds of ad action; AdCache stores the constant's name in each record.
 */
package com.miui.zeus.mimo.sdk.utils.analytics;

public enum AdActionType {
    VIEW, CLICK, CLOSE
}
