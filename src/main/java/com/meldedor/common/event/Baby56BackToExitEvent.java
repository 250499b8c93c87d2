/*
 * Empty class with no fields; only its type carries meaning.
 */
package com.meldedor.common.event;

public class Baby56BackToExitEvent {
}
