/*
 * Empty class with no state; an instance conveys nothing beyond its type.
 */
package com.elnovik.ptm.event;

public class EaseUserInfoEvent {
}
