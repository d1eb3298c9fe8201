/*
 * Declares an empty event class with no fields or methods.
 */
package com.elnovik.ptm.event;

public class MessageReceivedEvent {
}
