/*
 * Empty event type carrying no data; only its class distinguishes it.
 */
package com.dramevik.chat.event;

public class VipBuyEvent {
}
