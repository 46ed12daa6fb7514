/*
 * Kinds of save-status change sent through LWEEventDispatcher; UPDATE is the only one.
 */
package com.zenridor.common.action;

public enum LWESaveStatusEventType {
    UPDATE
}
