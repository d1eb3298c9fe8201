/*
 * Empty class with no fields or methods, so an instance carries only its type.
 */
package com.elnovik.ptm.event;

public class BalanceChangeEvent {
}
