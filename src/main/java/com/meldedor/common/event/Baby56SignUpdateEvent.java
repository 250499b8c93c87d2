/*
 * Holds no data; the class itself is the whole message.
 */
package com.meldedor.common.event;

public class Baby56SignUpdateEvent {
}
